/*
 * Test helpers for share binding: signIn replays the sign-in redirect that a bind screen's WebView
 * would receive, and await polls a condition while running the main looper.
 */
package com.obretia.app.dailysentence.share2sns;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

/** Drives a share bind screen as its WebView would: the user signs in on the authorize page. */
public class Bind {

    public static void signIn(Activity bindScreen) throws Exception {
        WebView web = (WebView) ((ViewGroup) bindScreen.findViewById(android.R.id.content)).getChildAt(0);
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so the Location header can be read and handed to the
        // screen's WebViewClient, which must take it over.
        page.setInstanceFollowRedirects(false);
        String redirect = page.getHeaderField("Location");
        assertTrue(redirect, page.getResponseCode() == 302
                && shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect));
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // The condition is checked first and the 5 ms sleep comes after each pass; a wait longer
        // than 10 seconds fails the test.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(5)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
