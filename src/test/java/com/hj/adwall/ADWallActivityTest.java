/*
 * Robolectric tests of ADWallActivity on a connected mobile network with Word Cards installed, run
 * against StubServer. The first test covers the normal flow: three bubbles load, the installed app
 * launches, the other app downloads after a confirm dialog, and the close button finishes the
 * wall. The second swaps the host's handler for an HTTP 503 to reach the error view, then restores
 * it and retries. The third holds the server's answer until a package-added broadcast has gone
 * out.
 */
package com.hj.adwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hj.AdHostClock;
import com.hj.adwall.ui.ADBubble;
import com.hj.adwall.utils.FileManager;
import com.sun.net.httpserver.HttpHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ADWallActivityTest {

    private Application app;

    @Before
    public void setUp() {
        // Each test starts from the same device state, with one of the served apps already
        // installed.
        app = AdHostClock.mobileDevice();
        AdHostClock.installWordCards(app);
    }

    @Test
    public void wallShowsServedAppsLaunchesInstalledDownloadsOtherAndCloses() throws Exception {
        // setup runs create, start and resume, so loading has already begun when this returns.
        ADWallActivity wall = Robolectric.buildActivity(ADWallActivity.class,
                new Intent(app, ADWallActivity.class)).setup().get();
        ViewGroup bubbles = wall.findViewById(R.id.ad_bubble_wall_main);
        // Three bubbles is the count the served list yields in every test here.
        AdHostClock.runUntil(() -> bubbles.getChildCount() == 3);

        // Word Cards is installed, so tapping its bubble starts an activity instead of offering a
        // download.
        bubble(bubbles, "Word Cards").performClick();
        Intent launch = shadowOf(wall).getNextStartedActivity();
        assertEquals("com.example.wordcards", launch.getComponent().getPackageName());
        assertEquals("wordcards://today", launch.getDataString());

        bubble(bubbles, "Listening Daily").performClick();
        // Lets the looper run one second so the info dialog is shown before it is read.
        AdHostClock.runFor(1);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Listening Daily", ((TextView) info.findViewById(R.id.dialog_app_info_title)).getText().toString());
        info.findViewById(R.id.dialog_app_info_download).performClick();
        // not on Wi-Fi: asked first
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits until the first notification's text reads 下载完成; the download runs on real threads
        // while the looper clock stays still.
        AdHostClock.runUntil(() -> !shadowOf(nm).getAllNotifications().isEmpty() && "下载完成".equals(
                shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT)));
        Notification done = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("正在下载：Listening Daily", done.extras.getString(Notification.EXTRA_TITLE));
        // More than 90 KiB (92,160 bytes) at the APK path built from the app name plus ".apk".
        assertTrue(new File(FileManager.getAPKPath("Listening Daily.apk")).length() > 90 * 1024);

        wall.findViewById(R.id.ad_bubble_wall_close).performClick();
        assertTrue(wall.isFinishing());
    }

    @Test
    public void serverDownShowsTheRetryViewWhichLoadsTheWallOnceItIsBack() {
        // handle returns the handler it replaces; that handler is put back in the finally block so
        // the retry reaches a working server. Length -1 sends the 503 with no body.
        HttpHandler server = StubServer.handle("ad-api.example", exchange -> exchange.sendResponseHeaders(503, -1));
        ADWallActivity wall;
        try {
            wall = Robolectric.buildActivity(ADWallActivity.class, new Intent(app, ADWallActivity.class)).setup().get();
            AdHostClock.runUntil(() -> wall.findViewById(R.id.network_error_layout).getVisibility() == View.VISIBLE);
            // The progress view is gone once the error view shows.
            assertEquals(View.GONE, wall.findViewById(R.id.progressbar_layout).getVisibility());
        } finally {
            StubServer.handle("ad-api.example", server);
        }
        // Tapping the error view starts loading again.
        wall.findViewById(R.id.network_error_layout).performClick();
        ViewGroup bubbles = wall.findViewById(R.id.ad_bubble_wall_main);
        AdHostClock.runUntil(() -> bubbles.getChildCount() == 3);
        assertEquals(View.GONE, wall.findViewById(R.id.network_error_layout).getVisibility());
    }

    @Test
    public void anAppInstalledBeforeTheAdsArriveLeavesTheWallToShowThem() throws Exception {
        // the ad server answers only once the install was told
        CountDownLatch installed = new CountDownLatch(1);
        // An array lets the lambda reach the handler it replaced. server[0] holds that earlier
        // handler by the time a request arrives, so the lambda delegates to it after waiting.
        HttpHandler[] server = new HttpHandler[1];
        server[0] = StubServer.handle("ad-api.example", exchange -> {
            try {
                // Waits at most 10 seconds and then answers anyway, so a missed countDown only
                // slows the test.
                installed.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Puts the interrupt flag back so the server thread still sees it.
                Thread.currentThread().interrupt();
            }
            server[0].handle(exchange);
        });
        ADWallActivity wall;
        try {
            wall = Robolectric.buildActivity(ADWallActivity.class, new Intent(app, ADWallActivity.class)).setup().get();
            // Sent while the ad request is still blocked, so the broadcast lands during loading.
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
            // Delivers the broadcast to registered receivers before the server is released.
            shadowOf(Looper.getMainLooper()).idle();
            installed.countDown();
        } finally {
            StubServer.handle("ad-api.example", server[0]);
        }
        ViewGroup bubbles = wall.findViewById(R.id.ad_bubble_wall_main);
        AdHostClock.runUntil(() -> bubbles.getChildCount() == 3);
    }

    /**
     * Casts every child to ADBubble, so any other child type throws ClassCastException. A name
     * with no match fails the test.
     */
    private static View bubble(ViewGroup bubbles, String name) {
        for (int i = 0; i < bubbles.getChildCount(); i++) {
            ADBubble bubble = (ADBubble) bubbles.getChildAt(i);
            if (name.equals(bubble.getItem().getAppName())) {
                return bubble;
            }
        }
        throw new AssertionError("no bubble " + name);
    }
}
