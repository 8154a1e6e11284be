/*
 * Sends GET and POST requests through APIExecutor to SERVER, which is registered on StubServer for
 * one host, and checks what comes back through the BaseAPICallback2 methods. Each test builds a
 * Result, calls execute, then blocks in Result.await until onRequestFinish has run. SERVER echoes
 * the method, URI and body into the JSON message, so each assertion reads what actually reached
 * it. The static sEdition changes the echo between two requests, which lets the cached-GET test
 * tell the stored answer from the fresh one.
 */
package com.quavivik.framework.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.quavivik.framework.api.request.APIGetRequest;
import com.quavivik.framework.api.request.APIPostRequest;
import com.quavivik.framework.app.RunTimeManager;
import com.quavivik.js.api.BaseRequestData;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.apache.http.Header;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class APIExecutorTest {

    /** A host the js bridge's network_request reaches through APIExecutor. */
    private static final String HOST = "files.example";

    /** What the server puts after the echo (the test changes it between requests). */
    private static volatile String sEdition = "";

    /** The test's server: answers status 0 (7 when the path holds "refuse") and echoes the request. */
    private static final HttpHandler SERVER = new HttpHandler() {
        @Override
        public void handle(HttpExchange ex) throws IOException {
            String uri = ex.getRequestURI().toString();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The message joins method, URI and body with single spaces and appends sEdition
            // directly: a GET of /cached with no body, sent while sEdition is "first", echoes "GET
            // /cached first".
            byte[] out = ("{\"status\":" + (uri.contains("refuse") ? 7 : 0) + ",\"message\":\""
                    + ex.getRequestMethod() + " " + uri + " " + body + sEdition + "\"}").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        }
    };

    /**
     * The handler StubServer had for HOST before setUp; tearDown puts it back so later tests find
     * the server as it was.
     */
    private HttpHandler mReplaced;

    @Before
    public void setUp() {
        // Set up before any request is sent; the first test compares the sent User-Agent with this
        // manager's getUserAgent.
        RunTimeManager.instance().init(RuntimeEnvironment.getApplication(), "2.1", "test");
        mReplaced = StubServer.handle(HOST, SERVER);
    }

    @After
    public void tearDown() {
        StubServer.handle(HOST, mReplaced);
    }

    /** Records the callback; await() idles the main looper (where loopj delivers) until the request finished. */
    static class Result extends BaseAPICallback2<BaseRequestData> {
        boolean success, finished;
        int status;
        BaseRequestData data;
        final List<String> messages = new ArrayList<String>();

        @Override
        public void onRequestSuccess(BaseRequestData d, Header[] headers, int statusCode) {
            // Appends every message, so a callback that is hit twice (stored answer, then fresh
            // one) keeps both, in order.
            messages.add(d.getMessage());
            success = true;
            status = statusCode;
            data = d;
        }

        @Override
        public void onRequestFail(BaseRequestData d, Header[] headers, int statusCode) {
            // success stays false on this path; status is the HTTP code and data is the parsed
            // model.
            status = statusCode;
            data = d;
        }

        @Override
        public void onRequestFinish() {
            finished = true;
        }

        /**
         * Idles the main looper every 5 ms until onRequestFinish has run, and fails after 15 s;
         * the sleep gives the network thread time between idles.
         */
        Result await() throws InterruptedException {
            long end = System.currentTimeMillis() + 15000;
            while (!finished && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            assertTrue("no callback", finished);
            return this;
        }
    }

    @Test
    public void getAndPostReachTheServerAndComeBackAsTheModel() throws Exception {
        Result get = new Result();
        new APIExecutor().execute(new APIGetRequest("http://files.example", "/api/sentence")
                .addQueryParam("word", "hello"), BaseRequestData.class, get);
        get.await();
        assertTrue(get.success);
        assertEquals(200, get.status);
        assertEquals("GET /api/sentence?word=hello ", get.data.getMessage());

        Result post = new Result();
        // A base with a trailing slash and a path without a leading one still join into
        // /api/sentence, and the POST's word=hi arrives as the body.
        new APIExecutor().execute(new APIPostRequest("https://files.example/", "api/sentence")
                .addQueryParam("word", "hi"), BaseRequestData.class, post);
        post.await();
        assertTrue(post.success);
        assertEquals("POST /api/sentence word=hi", post.data.getMessage());

        List<StubServer.Request> requests = StubServer.requests(HOST);
        String userAgent = requests.get(requests.size() - 1).headers.getFirst("User-Agent");
        // built once per process (another test may have asked first): the request carries that one
        assertEquals(RunTimeManager.instance().getUserAgent(), userAgent);
    }

    @Test
    public void aModelWithAFailCodeComesBackThroughOnRequestFail() throws Exception {
        Result refused = new Result();
        new APIExecutor().execute(new APIGetRequest("http://files.example", "refuse"),
                BaseRequestData.class, refused);
        refused.await();
        // The HTTP status is still 200 while the JSON status is 7, and the model still comes back
        // through onRequestFail.
        assertEquals(false, refused.success);
        assertEquals(200, refused.status);
        assertEquals(7, refused.data.getCode());
    }

    @Test
    public void aCachedGetHandsOverTheLastGoodAnswerBeforeTheFreshOne() throws Exception {
        sEdition = "first";
        Result first = new Result();
        // Caching is on and nothing is stored yet for this URL, so only the fresh "first" answer
        // arrives.
        new APIExecutor().execute(new APIGetRequest("http://files.example", "cached").setCacheEnable(true),
                BaseRequestData.class, first);
        first.await();
        assertEquals(Arrays.asList("GET /cached first"), first.messages);

        sEdition = "second";
        Result second = new Result();
        new APIExecutor().execute(new APIGetRequest("http://files.example", "cached").setCacheEnable(true),
                BaseRequestData.class, second);
        second.await();
        // Same URL again: the stored "first" answer is handed over before the fresh "second" one.
        assertEquals(Arrays.asList("GET /cached first", "GET /cached second"), second.messages);
        // sEdition is static, so it is cleared to keep it out of later echoes.
        sEdition = "";
    }
}
