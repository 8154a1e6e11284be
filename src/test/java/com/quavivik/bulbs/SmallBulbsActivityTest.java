/*
 * Tests SmallBulbsActivity, which shows a web page and answers the page's bridge calls, with the
 * WebView's callbacks driven by hand. Bridge calls reach the code as JavaScript prompts whose
 * message is JSON naming the object, method and args. The prompt helper sends one and returns the
 * reply. The token and the share callback live on the SmallBulbsWebManagement singleton, which
 * tearDown clears so they do not carry into the next test.
 */
package com.quavivik.bulbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavivik.bulbs.interfaces.SmallBulbsWebCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmallBulbsActivityTest {

    private static final String PAGE = "https://api.site.example/files/tips.html";

    @After
    public void tearDown() {
        SmallBulbsWebManagement.getInstance().setUserToken("");
        SmallBulbsWebManagement.getInstance().setmSmallBulbsWebCallback(null);
    }

    @Test
    public void loadsThePageAnswersTheBridgeRefreshesAndRetriesAfterAnError() throws Exception {
        SmallBulbsWebManagement.getInstance().setUserToken("tk1");
        // The page URL and a title come in as intent extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmallBulbsActivity.class)
                .putExtra(Constant.KEY_HTTP_URL, PAGE).putExtra(Constant.KEY_WEB_TITLE, "小贴士");
        SmallBulbsActivity activity = Robolectric.buildActivity(SmallBulbsActivity.class, intent).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(PAGE, shadow.getLastLoadedUrl());

        // The page loads: the bridge object hj_event is injected, and its emit('getUserToken') comes
        // in as the prompt the injected function sends.
        WebViewClient client = shadow.getWebViewClient();
        WebChromeClient chrome = shadow.getWebChromeClient();
        client.onPageStarted(web, PAGE, null);
        // By 80% progress the code is expected to have loaded a script that injects the hj_event
        // bridge.
        chrome.onProgressChanged(web, 80);
        assertTrue(shadow.getLastLoadedUrl().contains("window.hj_event=o"));
        client.onPageFinished(web, PAGE);
        assertEquals(View.VISIBLE, web.getVisibility());
        // getUserToken is answered with the token set above, in the reply's result field.
        assertEquals("tk1", new JSONObject(prompt(chrome, web,
                "{\"obj\":\"hj_event\",\"method\":\"emit\",\"args\":[\"getUserToken\"]}")).getString("result"));

        // The toolbar refresh is expected to reload the WebView once; the error page has its own
        // refresh button, checked below.
        activity.findViewById(R.id.bt_refresh).performClick();
        assertEquals(1, shadow.getReloadInvocations());

        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "host not found", PAGE);
        // An error is shown only once the load finishes, when the error page replaces the WebView.
        client.onPageFinished(web, PAGE);
        View errorPage = activity.findViewById(R.id.error_page);
        assertEquals(View.VISIBLE, errorPage.getVisibility());
        assertEquals(View.GONE, web.getVisibility());

        activity.findViewById(R.id.refresh).performClick();
        assertEquals(2, shadow.getReloadInvocations());
        // A start and finish with no error in between bring the WebView back and hide the error
        // page.
        client.onPageStarted(web, PAGE, null);
        client.onPageFinished(web, PAGE);
        assertEquals(View.GONE, errorPage.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void pageShareDataShowsTheShareButtonUnknownCallsFailOtherPromptsPassThrough() throws Exception {
        final List<String> shared = new ArrayList<String>();
        SmallBulbsWebManagement.getInstance().setmSmallBulbsWebCallback(new SmallBulbsWebCallback() {
            @Override
            public boolean loadingShare(String title, String description, String imageUrl, String link) {
                // This callback returns true, and with that the share data below is expected to
                // show the share button.
                return true;
            }

            @Override
            public void share(String title, String description, String imageUrl, String link, Activity activity) {
                shared.add(title + "|" + description + "|" + link);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public boolean download(String url) {
                return false;
            }
        });
        SmallBulbsActivity activity = Robolectric.buildActivity(SmallBulbsActivity.class,
                new Intent().putExtra(Constant.KEY_HTTP_URL, PAGE)).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.webview);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        View share = activity.findViewById(R.id.bt_share);
        assertEquals(View.GONE, share.getVisibility());

        // emit(scope, data): the two-argument form
        String data = new JSONObject().put("shareTitle", "T").put("description", "D").put("link", "L").toString();
        // In the two-argument emit, the second argument is the share data as a JSON string; a
        // handled call replies with code 200.
        assertEquals(200, new JSONObject(prompt(chrome, web, new JSONObject().put("obj", "hj_event")
                .put("method", "emit").put("args", new JSONArray().put("onBulbShare").put(data)).toString())).getInt("code"));
        // The looper is idled before the check, so any posted UI change has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        // The button passes the data's shareTitle, description and link on to the callback's
        // share.
        assertEquals(Arrays.asList("T|D|L"), shared);

        // An emit with no arguments fails with code 500.
        assertEquals(500, new JSONObject(prompt(chrome, web,
                "{\"obj\":\"hj_event\",\"method\":\"emit\",\"args\":[]}")).getInt("code"));
        // A prompt for another object, or one that is not JSON, returns false, leaving it to the
        // WebView's own prompt handling.
        assertFalse(chrome.onJsPrompt(web, PAGE, "{\"obj\":\"other\",\"method\":\"emit\"}", "", null));
        assertFalse(chrome.onJsPrompt(web, PAGE, "What is your name?", "", null));
    }

    @Test
    public void aPageOpenedAfterAFailedOneIsShownNotTheErrorPage() {
        SmallBulbsActivity activity = Robolectric.buildActivity(SmallBulbsActivity.class,
                new Intent().putExtra(Constant.KEY_HTTP_URL, PAGE)).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // An error on one URL must not hide a later page: a new start and finish on another URL is
        // expected to show it.
        client.onPageStarted(web, PAGE, null);
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "host not found", PAGE);
        client.onPageFinished(web, PAGE);
        String other = "https://api.site.example/files/other.html";
        client.onPageStarted(web, other, null);
        client.onPageFinished(web, other);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.error_page).getVisibility());
    }

    private static String prompt(WebChromeClient chrome, WebView web, String message) {
        // A one-slot array lets the anonymous receiver hand the reply out.
        final String[] answer = new String[1];
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult done) {
                // Receives the string the code confirms the prompt with.
                answer[0] = ((JsPromptResult) done).getStringResult();
            }
        });
        // The prompt must be taken. The reply is seen only if it is confirmed before onJsPrompt
        // returns; otherwise null is returned.
        assertTrue(message, chrome.onJsPrompt(web, PAGE, message, "", result));
        return answer[0];
    }
}
