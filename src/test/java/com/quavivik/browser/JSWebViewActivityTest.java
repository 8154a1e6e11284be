/*
 * Tests JSWebViewActivity as an ad click opens it. open starts the activity through
 * JSWebViewActivity.start and builds it from the intent that call issues. begin and end then play
 * one page load, and load chains the two. Each test opens a page that StubServer serves on the ad
 * host. It then checks what the screen shows and what the code sends back to the page: title,
 * progress and error views, the action bar's page actions, the share panel and the image viewer.
 */
package com.quavivik.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavivik.imageselector.zoom.PhotoView;
import com.quavivik.imageselector.zoom.ViewPagerFixed;
import com.quavivik.imageselector.zoom.ZoomImageActivity;
import com.quavivik.share.SharePanelDialog;
import com.sun.net.httpserver.HttpHandler;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StubServer;

/**
 * The in-app browser as an ad click opens it: DSPUtils.doDSPAction (click type 1) calls
 * JSWebViewActivity.start with the app's DSPOptions (action bar shown, no pass-back, supportShare
 * false, no listener, no WebBrowserOptions), or start(context, url) when it has no options.
 * <p>
 * Robolectric's WebView loads and runs nothing, so {@link #load} plays the engine: it fetches the
 * URL the code handed loadUrl from the stand-in host (with the headers the code gave) and reports
 * the page through the WebViewClient/WebChromeClient the code installed. No JavaScript runs: the
 * page's own {@code HJApp.method('json', 'callback')} calls are handed, with the page's arguments,
 * to the bridge object the code added, and what the code sends back to the page is read from the
 * javascript: URLs it loads.
 */
@RunWith(RobolectricTestRunner.class)
public class JSWebViewActivityTest {

    /**
     * The host under which StubServer records this test's requests; every page used here is on it.
     */
    private static final String HOST = "ad-landing.example";
    private static final String CREATIVE = "http://ad-landing.example/spring-sale.html";

    /**
     * Set by open and read by every helper, so open must run before begin, end or load.
     */
    private JSWebViewActivity activity;
    private WebView webView;

    @Before
    public void setUp() {
        // Started before each test so the ad host answers page fetches.
        StubServer.start();
    }

    private void open(String url, boolean withAppOptions) {
        Activity adHost = Robolectric.buildActivity(Activity.class).setup().get();
        if (withAppOptions) {
            // The seven-argument form passes the app's options. The two-argument form passes none,
            // and the share test relies on that to get the share icon.
            JSWebViewActivity.start(adHost, url, null, true, false, false, null);
        } else {
            JSWebViewActivity.start(adHost, url);
        }
        // start only issues an intent from the host, so the real activity is built from that
        // intent.
        Intent intent = shadowOf(adHost).getNextStartedActivity();
        activity = Robolectric.buildActivity(JSWebViewActivity.class, intent).setup().get();
        webView = activity.getWebView();
    }

    /** Starts loading url as the engine would; returns the page, or null when the fetch failed. */
    private String begin(String url) {
        ShadowWebView web = shadowOf(webView);
        // Page start and 30% progress are reported before the fetch, so a test can see the loading
        // state mid-page.
        web.getWebViewClient().onPageStarted(webView, url, null);
        web.getWebChromeClient().onProgressChanged(webView, 30);
        // The headers set by loadUrl belong only to the URL it loaded; a link the WebView follows
        // by itself gets none.
        Map<String, String> headers = url.equals(web.getLastLoadedUrl()) ? web.getLastAdditionalHttpHeaders() : null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    if (header.getValue() != null) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
            }
            // getInputStream throws for an HTTP error status as well as for a dropped connection,
            // so both end up reported as a load error.
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            // Reported as ERROR_CONNECT whatever the cause; the null return tells end that no page
            // arrived.
            web.getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_CONNECT, e.toString(), url);
            return null;
        }
    }

    /** Finishes loading: a new history entry (unless reloading), the title, the page's bridge calls. */
    private void end(String url, String html, boolean newEntry) throws Exception {
        ShadowWebView web = shadowOf(webView);
        WebChromeClient chrome = web.getWebChromeClient();
        if (html != null) {
            // Only a page that arrived goes into history, so a failed fetch leaves back navigation
            // unchanged.
            if (newEntry) {
                web.pushEntryToHistory(url);
            }
            // The page must have a title, since find fails the test otherwise.
            chrome.onReceivedTitle(webView, find("<title>(.*?)</title>", html));
            Object bridge = web.getJavascriptInterface("HJApp");
            // Matches calls written exactly as HJApp.f('x', 'y'), with single quotes and one space
            // after the comma. That gives f in group 1, x in group 2 and y in group 3, and an
            // argument cannot hold a single quote.
            Matcher call = Pattern.compile("HJApp\\.(\\w+)\\('([^']*)', '([^']*)'\\)").matcher(html);
            while (call.find()) {
                Method method = bridge.getClass().getMethod(call.group(1), String.class, String.class);
                // Only methods annotated for JavaScript are reachable from a real page, so an
                // unannotated match fails the test.
                assertNotNull(method.getAnnotation(JavascriptInterface.class));
                method.invoke(bridge, call.group(2), call.group(3));
            }
        }
        // These run on a failed load too, since the engine still finishes a load after an error.
        chrome.onProgressChanged(webView, 100);
        web.getWebViewClient().onPageFinished(webView, url);
        // Runs anything the code posted to the main looper during the load, before the test checks
        // the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void load(String url, boolean newEntry) throws Exception {
        end(url, begin(url), newEntry);
    }

    private static String find(String regex, String text) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        // The regex is the failure message, so a missing match names the pattern that failed.
        assertTrue(regex, matcher.find());
        return matcher.group(1);
    }

    private String title() {
        return activity.getHJActionBar().getTitle().getText().toString();
    }

    @Test
    public void opensTheCreativeWithThePageTitleAndProgressThenBackGoesBackAndCloses() throws Exception {
        open(CREATIVE, true);
        assertEquals(CREATIVE, shadowOf(webView).getLastLoadedUrl());
        ProgressBar progress = activity.findViewById(R.id.progress_bar);
        String html = begin(CREATIVE);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(30, progress.getProgress());
        end(CREATIVE, html, true);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
        assertEquals("Spring Course Sale", title());
        // The newest request to the ad host is the creative fetch made by begin, carrying the
        // headers the code passed to loadUrl.
        StubServer.Request request = StubServer.requests(HOST).get(StubServer.requests(HOST).size() - 1);
        assertEquals("/spring-sale.html", request.uri);
        assertNotNull(request.headers.getFirst("HJUserAgent"));

        String link = find("href=\"(.*?)\"", html);
        // false means the WebView loads the link itself, so the test plays that load as a new
        // history entry.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
        load(link, true);
        assertEquals("Course Details", title());

        // With two entries, the first back press returns to the creative; the second, at the first
        // entry, closes the screen.
        activity.onBackPressed();
        assertEquals(CREATIVE, webView.getUrl());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPageThatFailsToLoadShowsTheErrorViewAndRetryReloadsIt() throws Exception {
        open(CREATIVE, true);
        HttpHandler landing = StubServer.handle(HOST, exchange -> { }); // the host drops the connection
        try {
            // The dropped connection makes the fetch throw, so begin reports an error and returns
            // null.
            assertNull(begin(CREATIVE));
            end(CREATIVE, null, true);
        } finally {
            // StubServer.handle returns the handler it replaced, which is put back even if an
            // assertion fails.
            StubServer.handle(HOST, landing);
        }
        View errorView = activity.findViewById(R.id.loading_view);
        View retry = activity.findViewById(R.id.web_view_retry_button);
        assertEquals(View.VISIBLE, errorView.getVisibility());
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(activity.getString(R.string.web_browser_loading_fail),
                ((TextView) activity.findViewById(R.id.loading_text_view)).getText().toString());

        retry.performClick();
        // Retry asks the WebView to reload exactly once. The test then plays that reload as a new
        // entry, since the failed load added none.
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        load(webView.getUrl(), true);
        assertEquals(View.GONE, errorView.getVisibility());
        assertEquals("Spring Course Sale", title());
    }

    @Test
    public void thePagesSetTitleAndSetActionChangeTheBarAndTheActionFiresBackToThePage() throws Exception {
        String url = "http://ad-landing.example/member-offer.html";
        open(url, true);
        load(url, true);
        assertEquals("Member Offer", title());
        // The page's bridge call is answered with a javascript: URL calling
        // HJSDK.callbackFromNative with the event name and status 0.
        assertTrue(shadowOf(webView).getLastLoadedUrl(),
                shadowOf(webView).getLastLoadedUrl().startsWith("javascript:HJSDK.callbackFromNative('onActionSet','{\"status\":0"));

        TextView action = activity.getHJActionBar().getActionTxt();
        assertEquals(View.VISIBLE, action.getVisibility());
        assertEquals("Rules", action.getText().toString());
        // The tap is expected to load javascript:(showRules)(...), calling back the page function
        // named with the action.
        action.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:(showRules)("));
    }

    @Test
    public void severalPageActionsGoToTheOverflowListAndTheTappedOneFiresBack() throws Exception {
        String url = "http://ad-landing.example/member-offer-more.html";
        open(url, true);
        load(url, true);
        ImageView more = activity.getHJActionBar().getActionIcon();
        assertEquals(View.VISIBLE, more.getVisibility());
        // With two actions the bar shows an overflow icon, and tapping it opens a popup list of
        // them.
        more.performClick();
        PopupWindow list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(list.isShowing());
        ListView items = (ListView) list.getContentView();
        assertEquals(2, items.getCount());
        assertEquals("Gifts", items.getAdapter().getItem(1));

        // Choosing an item is expected to close the popup and call back that item's page function.
        shadowOf(items).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(list.isShowing());
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:(showGifts)("));
    }

    @Test
    public void theShareIconTakesAScreenshotAndOpensTheSharePanel() throws Exception {
        open(CREATIVE, false);
        load(CREATIVE, true);
        ImageView share = activity.getHJActionBar().getActionIcon();
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        // One 10-second deadline covers both waits below; each pass sleeps 20 ms and runs the main
        // looper so posted work can finish.
        long deadline = System.currentTimeMillis() + 10000;
        while (!(ShadowDialog.getLatestDialog() instanceof SharePanelDialog) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        SharePanelDialog panel = (SharePanelDialog) ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());

        // Tencent.SENT records each share request, and its size before the tap marks where the new
        // one will be.
        int sent = Tencent.SENT.size();
        panel.findViewById(com.quavivik.share.R.id.item_qq_friend).performClick();
        while (Tencent.SENT.size() == sent && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bundle qq = Tencent.SENT.get(sent);
        assertEquals("Spring Course Sale", qq.getString("title"));
        assertEquals(CREATIVE, qq.getString("targetUrl"));
        // The image is a file path; a non-empty file shows the screenshot was written before
        // sharing.
        File screenshot = new File(qq.getString("imageUrl"));
        assertTrue(screenshot.getPath(), screenshot.length() > 0);
    }

    @Test
    public void theSplashAdsPagePreviewsItsImagesInTheZoomViewer() throws Exception {
        String url = "https://ad-landing.example/ads/splash.html";
        open(url, true);
        load(url, true);
        // The page's preview call is answered with a callback carrying status 0.
        assertTrue(shadowOf(webView).getLastLoadedUrl(),
                shadowOf(webView).getLastLoadedUrl().startsWith("javascript:HJSDK.callbackFromNative('onPreview','{\"status\":0"));

        // The intent is taken from the application's record of started activities and used to
        // build the viewer.
        Intent preview = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ZoomImageActivity zoom = Robolectric.buildActivity(ZoomImageActivity.class, preview).setup().get();
        ViewPagerFixed pager = zoom.findViewById(com.quavivik.imageselector.R.id.view_pager_fixed);
        // The viewer opens on the second of the three images.
        assertEquals(1, pager.getCurrentItem());
        // the splash, banner and bulb images, 90, 80 and 56 pixels wide, fetched by the app's image loader
        List<Integer> widths = new ArrayList<Integer>();
        long deadline = System.currentTimeMillis() + 10000;
        // Widths are collected from every page the pager holds and sorted, so the check does not
        // depend on load order. The loop repeats until all three bitmaps have arrived or the
        // deadline passes.
        while (!widths.equals(Arrays.asList(56, 80, 90)) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            widths.clear();
            for (int i = 0; i < pager.getChildCount(); i++) {
                Drawable shown = ((PhotoView) pager.getChildAt(i)).getDrawable();
                if (shown instanceof BitmapDrawable) {
                    widths.add(((BitmapDrawable) shown).getBitmap().getWidth());
                }
            }
            Collections.sort(widths);
        }
        assertEquals(Arrays.asList(56, 80, 90), widths);
    }
}
