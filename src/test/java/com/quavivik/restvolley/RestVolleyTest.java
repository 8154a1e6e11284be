/*
 * Tests the RestVolley request builders and downloader against one HTTP handler, installed for a
 * single StubServer host during each test. SERVER answers by path. /files/ paths get fixed bytes,
 * and /v2/broken gets a 500 JSON error. Any other path gets a DSP entity echoing the method, path,
 * sId and resolution. Those two values are read from the query, or for POST from a JSON body that
 * may be gzip-compressed. Result records which RestVolleyCallback method ran and pumps the main
 * looper until onFinished, so each test can check success, HTTP status, the parsed model and the
 * exception.
 */
package com.quavivik.restvolley;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.android.volley.ServerError;
import com.e.a.q;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavivik.dsp.api.entity.DSPDefaultEntity;
import com.quavivik.restvolley.download.RestVolleyDownload;
import com.quavivik.restvolley.webapi.RestVolleyCallback;
import com.quavivik.restvolley.webapi.request.GetRequest;
import com.quavivik.restvolley.webapi.request.PostRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import standin.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RestVolleyTest {

    private static final String HOST = "dsp-api.example";
    /**
     * The exact bytes served for any /files/ path; the download test compares the written file and
     * the last progress count against them.
     */
    private static final byte[] FILE = "zip bytes of a hybrid package".getBytes(StandardCharsets.UTF_8);

    /** The test's server: echoes sId/resolution (query or gzip JSON body) into a DSP entity. */
    private static final HttpHandler SERVER = new HttpHandler() {
        @Override
        public void handle(HttpExchange ex) throws IOException {
            // Parsed with android.net.Uri so query parameters can be read by name.
            Uri uri = Uri.parse(ex.getRequestURI().toString());
            String path = uri.getPath();
            byte[] out;
            int status = 200;
            if (path.startsWith("/files/")) {
                out = FILE;
            } else if (path.equals("/v2/broken")) {
                status = 500;
                out = "{\"status\":500,\"message\":\"down\"}".getBytes(StandardCharsets.UTF_8);
            } else {
                // A missing query parameter stays null and is written as the text null: with no
                // resolution, the data holds "resolution":"null".
                String sId = uri.getQueryParameter("sId"), resolution = uri.getQueryParameter("resolution");
                if ("POST".equals(ex.getRequestMethod())) {
                    byte[] body = ex.getRequestBody().readAllBytes();
                    // Only a body marked with Content-Encoding: gzip is inflated; the first test
                    // sends that header, and the JSON is parsed only after inflating.
                    if ("gzip".equals(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
                        body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
                    }
                    JsonObject json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                    // For POST the body's values replace anything from the query.
                    sId = json.get("sId").getAsString();
                    resolution = json.get("resolution").getAsString();
                }
                // Any fail parameter sets the entity status to 7 while the HTTP status stays 200.
                int code = uri.getQueryParameter("fail") != null ? 7 : 0;
                // sId is written unquoted so it parses as a number, e.g. POST with 406 gives
                // {"status":0,"message":"POST
                // /v2/defaultCreativeList/","data":{"sId":406,"resolution":"1080*1920"}}.
                out = ("{\"status\":" + code + ",\"message\":\"" + ex.getRequestMethod() + " " + path
                        + "\",\"data\":{\"sId\":" + sId + ",\"resolution\":\"" + resolution + "\"}}")
                        .getBytes(StandardCharsets.UTF_8);
            }
            // Headers, with the exact body length, must be sent before anything is written to the
            // response body.
            ex.sendResponseHeaders(status, out.length);
            ex.getResponseBody().write(out);
        }
    };

    /**
     * Handler that was in place for HOST before this test; tearDown puts it back so other tests
     * see the usual one.
     */
    private HttpHandler mReplaced;

    @Before
    public void setUp() {
        mReplaced = StubServer.handle(HOST, SERVER);
    }

    @After
    public void tearDown() {
        StubServer.handle(HOST, mReplaced);
    }

    /** Records the callback and idles the main looper (where Volley delivers) until it came. */
    static class Result<T> extends RestVolleyCallback<T> {
        /**
         * finished is the only flag await waits on; success stays false when onFail runs, which is
         * how a test tells the two paths apart.
         */
        boolean success, finished;
        int status;
        T data;

        @Override
        public void onSuccess(int code, T d, Map<String, String> h, boolean noNet, long t, String raw) {
            success = true;
            status = code;
            data = d;
        }

        @Override
        public void onFail(int code, T d, Map<String, String> h, boolean noNet, long t, String raw) {
            status = code;
            data = d;
        }

        @Override
        public void onFinished(com.quavivik.restvolley.webapi.request.RestVolleyRequest<T> request) {
            finished = true;
        }

        Result<T> await() throws InterruptedException {
            long end = System.currentTimeMillis() + 15000;
            // Idles the looper and sleeps in turns until onFinished ran or 15 s passed.
            while (!finished && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            assertTrue("no callback", finished);
            return this;
        }
    }

    @Test
    public void jsonPostAndGetComeBackAsTheModel() throws Exception {
        Result<DSPDefaultEntity> post = new Result<>();
        // The base ends in "/" and the path starts with one; the echoed message shows they join to
        // a single /v2/defaultCreativeList/.
        new PostRequest(RuntimeEnvironment.getApplication())
                .url("https://dsp-api.example/", "/v2/defaultCreativeList/")
                .addHeader("Content-Type", "application/json")
                .addHeader("Content-Encoding", "gzip")
                .addParams("sId", 406)
                .addParams("resolution", "1080*1920")
                .execute(DSPDefaultEntity.class, post);
        post.await();
        assertTrue(post.success);
        assertEquals("POST /v2/defaultCreativeList/", post.data.getMessage());
        assertEquals(406, post.data.getData().getSId());
        assertEquals("1080*1920", post.data.getData().getResolution());

        Result<DSPDefaultEntity> get = new Result<>();
        // Here neither side has the slash, and the echo still shows /v2/appTemplate.
        new GetRequest(RuntimeEnvironment.getApplication())
                .url("http://dsp-api.example", "v2/appTemplate")
                .addParams("sId", 405)
                .addParams("resolution", "0*0")
                .execute(DSPDefaultEntity.class, get);
        get.await();
        assertTrue(get.success);
        assertEquals(200, get.status);
        assertEquals("GET /v2/appTemplate", get.data.getMessage());
        assertEquals(405, get.data.getData().getSId());
    }

    @Test
    public void serverErrorAndFailCodeComeBackThroughOnFail() throws Exception {
        Result<DSPDefaultEntity> error = new Result<>();
        new PostRequest(RuntimeEnvironment.getApplication())
                .url("https://dsp-api.example/v2/broken")
                .setBody("{}")
                .execute(DSPDefaultEntity.class, error);
        error.await();
        // Even with HTTP 500 the body is parsed into the model, so the server's message is
        // readable through data.
        assertEquals(500, error.status);
        assertEquals(false, error.success);
        assertEquals("down", error.data.getMessage());
        assertTrue(error.getException() instanceof ServerError);

        // HTTP 200, but the model's code is not its successCode()
        Result<DSPDefaultEntity> refused = new Result<>();
        new GetRequest(RuntimeEnvironment.getApplication())
                .url("https://dsp-api.example/v2/appTemplate?fail=1")
                .addParams("sId", 1)
                .execute(DSPDefaultEntity.class, refused);
        refused.await();
        assertEquals(false, refused.success);
        assertEquals(200, refused.status);
        // The transport succeeded, so no exception is recorded; the failure comes only from the
        // model's status.
        assertEquals(7, refused.data.getStatus());
        assertNull(refused.getException());
    }

    @Test
    public void downloadWritesTheFileAndReportsSuccess() throws Exception {
        // The target sits in nested folders under the cache dir.
        final File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "doraemon/hybrid/a.zip");
        // One-element arrays let the anonymous listener write results the test thread reads after
        // the loop.
        final long[] progress = {0};
        final File[] done = {null};
        RestVolleyDownload.download(RuntimeEnvironment.getApplication(), "https://dsp-api.example/files/a.zip",
                target.getPath(), new RestVolleyDownload.OnDownloadListener() {
                    @Override
                    public void onDownloadStart(String url) {
                    }

                    @Override
                    public void onDownloadProgress(String url, long received, long total, File f, int code, q h) {
                        progress[0] = received;
                    }

                    @Override
                    public void onDownloadSuccess(String url, File f, int code, q h) {
                        done[0] = f;
                    }

                    @Override
                    public void onDownloadFailure(String url, Exception e, int code, q h) {
                        // Throwing here turns a reported failure into a test error.
                        throw new AssertionError("download failed: " + code, e);
                    }
                });
        long end = System.currentTimeMillis() + 15000;
        // Waits for the success callback or 15 s, idling the main looper between short sleeps.
        while (done[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(target, done[0]);
        // The last progress call must report every byte received.
        assertEquals(FILE.length, progress[0]);
        assertArrayEquals(FILE, Files.readAllBytes(target.toPath()));
    }
}
