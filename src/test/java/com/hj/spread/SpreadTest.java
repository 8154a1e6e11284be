/*
 * Robolectric tests of SpreadThread and SpreadActivity on a connected mobile network. The first
 * test runs the thread three times against StubServer: the first run only caches the ad image, the
 * second starts SpreadActivity, the third shows nothing, and a tap on the shown ad downloads its
 * APK after a confirm dialog. The second test builds the activity straight from a JSON extra
 * through show, covering an installed app, a page URL and the close button. Downloaded files go
 * under the external cache directory.
 */
package com.hj.spread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.hj.AdHostClock;
import com.hj.spread.utils.FileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpreadTest {

    /**
     * Action URL for an app that is not installed, so a tap opens it in a browser rather than
     * downloading.
     */
    private static final String PAGE = "http://ad-api.example/apps/com.example.grammarquiz.html";

    private Application app;

    @Before
    public void setUp() {
        app = AdHostClock.mobileDevice();
    }

    @Test
    public void threadShowsTheServedAdOnlyFromTheSecondRunOncePerDayAndItsTapDownloads() {
        // A plain activity is enough as the host that SpreadThread starts the ad from.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The first run is known to be done once this image has been written.
        File image = new File(app.getExternalCacheDir(), "tmp/ad/com.example.listening.png");

        new SpreadThread(host, null).start();
        AdHostClock.runUntil(image::exists);
        // Eleven looper seconds let any delayed start fire, so the null below is meaningful.
        AdHostClock.runFor(11);
        assertNull("not on the first run", shadowOf(host).getNextStartedActivity());

        new SpreadThread(host, null).start();
        // peek leaves the intent queued, and the next line removes it for checking.
        AdHostClock.runUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent shown = shadowOf(host).getNextStartedActivity();
        assertEquals(SpreadActivity.class.getName(), shown.getComponent().getClassName());
        AdHostClock.runFor(11);

        // A third run on the same simulated day starts nothing.
        new SpreadThread(host, null).start();
        AdHostClock.runFor(11);
        assertNull("once a day", shadowOf(host).getNextStartedActivity());

        // The ad is built from the exact intent the second run started.
        SpreadActivity ad = Robolectric.buildActivity(SpreadActivity.class, shown).setup().get();
        ad.findViewById(R.id.ad_big_bg).performClick();
        // not on Wi-Fi: asked first
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AdHostClock.runUntil(() -> !shadowOf(nm).getAllNotifications().isEmpty() && "下载完成".equals(
                shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT)));
        // After the tap starts the download, the ad activity finishes.
        assertTrue(ad.isFinishing());
        // Same size bound as the wall test, under tmp/apk in the external cache.
        assertTrue(new File(app.getExternalCacheDir(), "tmp/apk/Listening Daily.apk").length() > 90 * 1024);
    }

    @Test
    public void imageTapLaunchesAnInstalledAppOrOpensAPageAndTheXCloses() throws Exception {
        ComponentName cards = AdHostClock.installWordCards(app);

        // An installed package: tapping the image starts its launcher activity, not the APK link.
        SpreadActivity installed = show("com.example.wordcards", "http://ad-api.example/files/apk/com.example.wordcards.apk");
        installed.findViewById(R.id.ad_big_bg).performClick();
        assertEquals(cards, shadowOf(installed).getNextStartedActivity().getComponent());

        // Not installed, with a page URL: the tap sends ACTION_VIEW for that URL.
        SpreadActivity page = show("com.example.grammarquiz", PAGE);
        page.findViewById(R.id.ad_big_bg).performClick();
        Intent browse = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals(PAGE, browse.getDataString());

        SpreadActivity closed = show("com.example.grammarquiz", PAGE);
        // The close button finishes the ad and starts nothing.
        closed.findViewById(R.id.ad_cancel).performClick();
        assertTrue(closed.isFinishing());
        assertNull(shadowOf(closed).getNextStartedActivity());
    }

    /** The ad of one app as SpreadThread hands it over, its image already downloaded. */
    private SpreadActivity show(String pkg, String actionUrl) throws Exception {
        // Initialised with this test's application before any path is requested, on every call.
        FileManager.init(app);
        // Writes a 300 by 200 PNG at the path named after the package, so the image is already on
        // disk when the activity opens.
        try (FileOutputStream out = new FileOutputStream(FileManager.getPirtureADBgPath(pkg + ".png"))) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // One app whose name equals its package name, with the given action URL and an image URL
        // ending in the same file name as the one written above.
        String content = "{\"ad_id\":3,\"ad_type\":4,\"ad_existappisdisplay\":true,\"ad_app_list\":[{\"app_name\":\"" + pkg
                + "\",\"package_name\":\"" + pkg + "\",\"app_actiontype\":1,\"app_actionurl\":\"" + actionUrl
                + "\",\"app_imageurl\":\"http://ad-api.example/files/image/" + pkg + ".png\"}]}";
        // The JSON goes in under APP_CONTENT, the extra SpreadActivity reads.
        Intent intent = new Intent(app, SpreadActivity.class).putExtra(SpreadActivity.APP_CONTENT, content);
        return Robolectric.buildActivity(SpreadActivity.class, intent).setup().get();
    }
}
