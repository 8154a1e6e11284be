/*
 * Drives the page bridge end to end under Robolectric. setUp hands a JSEvent the activity and a
 * JSWebView and registers the pair with JSSDK. page() then calls a bridge method by reflection, as
 * page script would. await() pumps the main looper, parses each new javascript: url the view
 * loads, and stores the parsed JSON by callback name in mAnswers. mAnswers lives for the whole
 * test, so an answer that arrives during one await is still there for a later one. Each test
 * checks the status, data or message of the answers, plus the side effect it expects: a toast, a
 * dialog, a started activity, a request logged by StubServer or a written file.
 */
package com.quavivik.js;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavivik.common.util.DeviceUtils;
import com.quavivik.framework.app.RunTimeManager;
import com.quavivik.framework.preference.PreferenceHelper;
import com.quavivik.imageselector.zoom.ZoomImage;
import com.quavivik.imageselector.zoom.ZoomImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StubServer;

/** A page calls the HJApp bridge of a WebView; the answers come back as the javascript: urls it loads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JSEventTest {

    /**
     * Group 1 is the callback name and group 2 is the JSON answer as a single-quoted script
     * literal. The lazy first group stops at the first "','" pair. DOTALL lets group 2 span raw
     * line breaks, so the line-break assertion in await reports them instead of the match itself
     * failing.
     */
    private static final Pattern ANSWER = Pattern.compile("^javascript:HJSDK\\.callbackFromNative\\('(.*?)','(.*)'\\)$", Pattern.DOTALL);

    private Activity mActivity;
    private JSWebView mWebView;
    /**
     * Latest answer per callback name; a second answer under the same name replaces the first.
     */
    private final Map<String, JsonObject> mAnswers = new HashMap<>();
    /**
     * The url parsed last, so an unchanged last loaded url is not parsed again on the next loop
     * turn.
     */
    private String mLastUrl;

    @Before
    public void setUp() {
        // Started before each test; the network and download tests use the files.example host and
        // read its request log.
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        RunTimeManager.instance().init(app, "1.0", "test");
        PreferenceHelper.init(app);
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mWebView = new JSWebView(mActivity);
        // JSEvent gets the activity, which it needs for toasts, dialogs and starting activities,
        // and the view it answers through; await reads those answers from that same view.
        JSEvent event = new JSEvent();
        event.registerContext(mActivity);
        event.setJSCallback(mWebView);
        JSSDK.getInstance().registerWebViewJSEvent(mWebView, event);
    }

    /** The page's HJApp.method(param, callback). */
    private void page(String method, String param, String callback) throws Exception {
        Object bridge = shadowOf(mWebView).getJavascriptInterface("HJApp");
        // getMethod finds only public methods taking two Strings, so a name the bridge lacks fails
        // with NoSuchMethodException.
        Method m = bridge.getClass().getMethod(method, String.class, String.class);
        // A method without @JavascriptInterface would exist here but be invisible to a real page,
        // since WebView exposes only annotated methods.
        assertNotNull(method, m.getAnnotation(JavascriptInterface.class));
        m.invoke(bridge, param, callback);
    }

    /** Runs the main looper until the page got an answer for each callback (at most 10 s). */
    private JsonObject await(String... callbacks) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 10000;
        // Stops once every named callback has answered or after 10 s; answers already in mAnswers
        // from earlier calls count at once.
        while (!answered(callbacks) && System.currentTimeMillis() < deadline) {
            // An idle queue means the work is still on background threads, so the test thread
            // sleeps 10 ms and lets it post its result back.
            if (looper.isIdle()) {
                Thread.sleep(10);
            } else {
                // One task at a time, with the view checked after each, so answers loaded by
                // separate tasks are each seen before the next replaces them.
                looper.runOneTask();
            }
            String url = shadowOf(mWebView).getLastLoadedUrl();
            if (url != null && url != mLastUrl) {
                mLastUrl = url;
                Matcher matcher = ANSWER.matcher(url);
                assertTrue(url, matcher.matches());
                assertFalse(url, matcher.group(2).contains("\n")); // a raw line break ends the page's script
                // The literal is unescaped before parsing, so an escaped \' or \\ inside a JSON
                // string comes back as the character the page would see.
                mAnswers.put(matcher.group(1), JsonParser.parseString(unquote(matcher.group(2))).getAsJsonObject());
            }
        }
        // Reached on timeout as well; the message lists the callbacks that did answer, to show
        // which one is missing.
        assertTrue("no answer for " + String.join(",", callbacks) + " in " + mAnswers.keySet(), answered(callbacks));
        // Only the first callback's answer is returned; callers read the others from mAnswers or
        // ignore them.
        return mAnswers.get(callbacks[0]);
    }

    /** The single-quoted literal as the page's script reads it: \\ \' \n \r undone. */
    private static String unquote(String literal) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < literal.length(); i++) {
            char c = literal.charAt(i);
            // A backslash with no character after it is kept as is. Any other escaped character is
            // kept without its backslash. For example, the chars a \ \ n become a \ n, which the
            // JSON parser then reads as a newline escape.
            if (c == '\\' && i + 1 < literal.length()) {
                c = literal.charAt(++i);
                c = c == 'n' ? '\n' : c == 'r' ? '\r' : c;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * True only when every named callback already has an entry in mAnswers.
     */
    private boolean answered(String... callbacks) {
        for (String callback : callbacks) {
            if (!mAnswers.containsKey(callback)) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void storageRoundTripsAValue() throws Exception {
        // The stored value is a JSON object, and storage_get hands it back as an object under
        // data, not as a string.
        page("storage_set", "{\"key\":\"lastWord\",\"value\":{\"word\":\"serendipity\",\"level\":3}}", "onSet");
        assertEquals(0, await("onSet").get("status").getAsInt());
        page("storage_get", "{\"key\":\"lastWord\"}", "onGet");
        JsonObject data = await("onGet").getAsJsonObject("data");
        assertEquals("serendipity", data.get("word").getAsString());
        assertEquals(3, data.get("level").getAsInt());
        page("storage_remove", "{\"key\":\"lastWord\"}", "onRemove");
        // Awaited so the removal lands before the next get.
        await("onRemove");
        page("storage_get", "{\"key\":\"lastWord\"}", "onGetAgain");
        // A removed key reads back as an empty string under data, not as a missing field.
        assertEquals("", await("onGetAgain").get("data").getAsString());
    }

    @Test
    public void aParamThatIsNoJsonIsAnsweredWithFailure() throws Exception {
        // The param is not JSON, so the event answers with STATUS_FAIL and its own message rather
        // than throwing out of the bridge.
        page("storage_set", "lastWord=serendipity", "onSet");
        JsonObject answer = await("onSet");
        assertEquals(JSEvent.STATUS_FAIL, answer.get("status").getAsInt());
        assertEquals("js invoke native arg of json was null.", answer.get("message").getAsString());
    }

    @Test
    public void uiToastShowsTheToast() throws Exception {
        page("ui_toast", "{\"message\":\"Saved to your notebook\"}", "onToast");
        assertEquals(0, await("onToast").get("status").getAsInt());
        assertEquals("Saved to your notebook", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uiAlertAnswersWhenItsButtonIsPressed() throws Exception {
        page("ui_alert", "{\"title\":\"Daily sentence\",\"message\":\"Come back tomorrow\",\"buttonTitle\":\"Got it\"}", "onAlert");
        // Idling runs the posted work that builds and shows the dialog. The answer is held back
        // until the button is pressed, which the check for onAlert being absent confirms.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Come back tomorrow", shadowOf(dialog).getMessage().toString());
        assertEquals("Got it", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertFalse(mAnswers.containsKey("onAlert"));
        // performClick runs the positive button's listener, and that listener sends the answer.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(0, await("onAlert").get("status").getAsInt());
    }

    @Test
    public void uiConfirmAnswersWithTheButtonPressed() throws Exception {
        String param = "{\"title\":\"Reset\",\"message\":\"Clear your progress?\",\"positiveButtonTitle\":\"Clear\",\"negativeButtonTitle\":\"Keep\"}";
        page("ui_confirm", param, "onYes");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(JSEvent.STATUS_SUCCESS, await("onYes").get("status").getAsInt());

        // Same dialog params on a second call; this time the negative button gives STATUS_CANCEL.
        page("ui_confirm", param, "onNo");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Keep", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(JSEvent.STATUS_CANCEL, await("onNo").get("status").getAsInt());
    }

    @Test
    public void uiLoadingShowsAndHidesTheLoadingDialog() throws Exception {
        // masked:true shows up below as a dialog the user cannot cancel.
        page("ui_loading", "{\"action\":\"show\",\"masked\":true}", "onShow");
        await("onShow");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        page("ui_loading", "{\"action\":\"hide\"}", "onHide");
        assertEquals(0, await("onHide").get("status").getAsInt());
        // The hide answer has already been awaited, so the dialog from the show call must be
        // dismissed by now.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void networkRequestProxiesAGetAndHandsTheBodyBack() throws Exception {
        // The success, failure and complete names in the param receive the outcome. The response
        // body itself is the onOk answer, and the page callback cb is not awaited here.
        page("network_request", "{\"method\":\"GET\",\"host\":\"http://files.example\",\"path\":\"word.json\","
                + "\"params\":{\"day\":\"monday\"},\"success\":\"onOk\",\"failure\":\"onFail\",\"complete\":\"onDone\"}", "cb");
        JsonObject body = await("onOk", "onDone");
        assertEquals("serendipity", body.get("word").getAsString());
        // The last request logged for the host shows that params were appended as a query string
        // to "/" plus path, for example /word.json?day=monday.
        StubServer.Request request = StubServer.requests("files.example").get(StubServer.requests("files.example").size() - 1);
        assertEquals("GET", request.method);
        assertEquals("/word.json?day=monday", request.uri);
    }

    @Test
    public void networkRequestFailuresGoToTheFailureCallback() throws Exception {
        // Without a host the request is refused up front, and the refusal goes to the page
        // callback cb, not to a named failure callback.
        page("network_request", "{\"method\":\"GET\",\"path\":\"word.json\"}", "cb");
        assertEquals("host cannot be null.", await("cb").get("message").getAsString());

        page("network_request", "{\"method\":\"GET\",\"host\":\"http://files.example\",\"path\":\"missing.json\","
                + "\"success\":\"onOk\",\"failure\":\"onFail\"}", "cb2");
        // The stub has no missing.json, so the failure callback gets HTTP 404 with the resource
        // message, and onOk never answers.
        JsonObject answer = await("onFail");
        assertEquals(404, answer.get("status").getAsInt());
        assertEquals(mActivity.getString(R.string.jssdk_request_fail), answer.get("message").getAsString());
        assertFalse(mAnswers.containsKey("onOk"));
    }

    @Test
    public void networkReachabilityReportsTheConnection() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected wifi network makes network_reachability report "wifi"; with no active
        // network below it reports "none".
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI"); // as the platform names it; the shadow leaves it unset
        shadowOf(cm).setActiveNetworkInfo(wifi);
        page("network_reachability", "", "onWifi");
        assertEquals("wifi", await("onWifi").getAsJsonObject("data").get("status").getAsString());

        shadowOf(cm).setActiveNetworkInfo(null);
        page("network_reachability", "", "onNone");
        assertEquals("none", await("onNone").getAsJsonObject("data").get("status").getAsString());
    }

    @Test
    public void deviceInfoAnswersWithTheDeviceFields() throws Exception {
        page("device_info", "", "onInfo");
        JsonObject data = await("onInfo").getAsJsonObject("data");
        // ID must equal what DeviceUtils computes for the same context, and it must not be empty;
        // only the presence of ip is checked.
        assertEquals(DeviceUtils.getDeviceID(mActivity), data.get("ID").getAsString());
        assertFalse(data.get("ID").getAsString().isEmpty());
        assertTrue(data.has("ip"));
    }

    @Test
    public void aMethodNotImplementedAnswersWithItsMessage() throws Exception {
        // Nothing is awaited because this method sends no answer; its only visible effect is the
        // not-implemented toast, shown after idling the looper.
        page("event_backButton", "", "onBack");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(mActivity.getString(R.string.not_implement_current_method), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void filePreviewImageOpensTheZoomViewerAtTheCurrentImage() throws Exception {
        // current is the second url, so the viewer opens at index 1 and the ZoomImage at that
        // index carries the cover url.
        page("file_previewImage", "{\"urls\":[\"http://files.example/a.png\",\"http://files.example/cover.png\"],"
                + "\"current\":\"http://files.example/cover.png\"}", "onPreview");
        assertEquals(0, await("onPreview").get("status").getAsInt());
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(ZoomImageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("bundle_zoom_image_first_number", -1));
        ArrayList<ZoomImage> images = (ArrayList<ZoomImage>) intent.getSerializableExtra("bundle_zoom_image_list");
        assertEquals("http://files.example/cover.png", images.get(1).getUrl());
    }

    @Test
    public void navigatorOpenURLWithNoAppForItAnswersWithFailure() throws Exception {
        // With checkActivities(true), startActivity throws when no activity resolves the intent,
        // so the unknown scheme ends in STATUS_FAIL.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        page("navigator_openURL", "{\"url\":\"nosuchscheme://x\"}", "onOpen");
        assertEquals(JSEvent.STATUS_FAIL, await("onOpen").get("status").getAsInt());
    }

    @Test
    public void fileDownloadSavesUnderTheAppFolderAndAnswersWhenDone() throws Exception {
        // External storage must report mounted, since the download writes under it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        page("file_download", "{\"url\":\"http://files.example/cover.png\",\"fileName\":\"cover.png\","
                + "\"success\":\"onSaved\",\"fail\":\"onFailed\"}", "onStart");
        // onStart answers once the download is accepted; onSaved answers when it finishes, with
        // the saved path under data.
        assertEquals(0, await("onStart").get("status").getAsInt());
        String path = await("onSaved").getAsJsonObject("data").get("path").getAsString();
        File expected = new File(Environment.getExternalStorageDirectory(), "HJApp/.cache/cover.png");
        // Comparing canonical paths ignores "." or ".." parts and links in how the path was
        // written.
        assertEquals(expected.getCanonicalPath(), new File(path).getCanonicalPath());
        // The saved bytes must match the stub's own copy of the file.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("standin/data/files/cover.png")) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(expected.toPath()));
        }
    }

    @Test
    public void fileDownloadRefusesANameOutsideTheAppFolder() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // "../../" would climb out of HJApp/.cache, so the event answers onStart with status -1
        // and its message instead of downloading.
        page("file_download", "{\"url\":\"http://files.example/cover.png\",\"fileName\":\"../../cover.png\"}", "onStart");
        JsonObject answer = await("onStart");
        assertEquals(-1, answer.get("status").getAsInt());
        assertEquals("invalid file name.", answer.get("message").getAsString());
    }
}
