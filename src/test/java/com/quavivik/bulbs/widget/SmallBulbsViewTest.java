/*
 * Checks that SmallBulbsView, placed as the whole content of a bare activity, fetches its bulb
 * from the local StubServer, shows it with a red dot, and on a click starts SmallBulbsActivity
 * with the page URL and title. setUp must start the server and set up the image loader before the
 * view is built, because loadActivity sends its requests right away. Each test calls loadActivity
 * and then awaitBulb, which polls until the icon has a background. Only then does it read the
 * pixel colours, the dot's visibility and the started intent.
 */
package com.quavivik.bulbs.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.quavivik.bulbs.Constant;
import com.quavivik.bulbs.R;
import com.quavivik.bulbs.SmallBulbsActivity;
import com.quavivik.imagerequest.HJImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.ShadowSchemeRegistryFactory;
import standin.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "org.apache.http.impl.conn",
        shadows = ShadowSchemeRegistryFactory.class)
public class SmallBulbsViewTest {

    /**
     * The page the served bulb links to; with a null token the click passes it on unchanged.
     */
    private static final String PAGE = "https://api.site.example/files/tips.html";

    private Activity host;
    private SmallBulbsView bulbs;
    private ImageView icon;
    private View redPoint;

    @Before
    public void setUp() {
        StubServer.start();
        // The host app sets up the image loader (the loader fetches the bulb images with it).
        HJImageLoader.initImageLoader(RuntimeEnvironment.getApplication());
        host = Robolectric.buildActivity(Activity.class).setup().get();
        bulbs = new SmallBulbsView(host, null);
        host.setContentView(bulbs);
        icon = (ImageView) bulbs.findViewById(R.id.activity_gift);
        redPoint = bulbs.findViewById(R.id.read_point);
    }

    @Test
    public void loadActivityShowsTheServedBulbWithItsRedDotAndAClickOpensThePage() throws Exception {
        // A null token means no signed-in user, so the click should open PAGE directly.
        bulbs.loadActivity(host, null);
        awaitBulb();
        // The served images: blue 1E88E5, pressed dark blue 0D47A1 (decoded as RGB 565).
        assertNear(0x1E88E5, colourIn(new int[0]));
        assertNear(0x0D47A1, colourIn(new int[]{android.R.attr.state_pressed}));
        assertEquals(View.VISIBLE, redPoint.getVisibility());

        icon.performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(SmallBulbsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(PAGE, started.getStringExtra(Constant.KEY_HTTP_URL));
        assertEquals("每日一句小贴士", started.getStringExtra(Constant.KEY_WEB_TITLE));
        // Opening the page hides the dot straight away, inside the click handler.
        assertEquals(View.GONE, redPoint.getVisibility());
    }

    @Test
    public void aSignedInUserGoesThroughAutoLoginAndAnOpenedBulbKeepsItsDotOff() throws Exception {
        bulbs.loadActivity(host, "tk1");
        awaitBulb();
        icon.performClick();
        // With a token, the page goes through the auto-login URL, which carries the token and the
        // percent-encoded page URL as its url parameter.
        assertEquals("https://api.class.example/auto_login/?token=tk1&url=https%3A%2F%2Fapi.site.example%2Ffiles%2Ftips.html",
                shadowOf(host).getNextStartedActivity().getStringExtra(Constant.KEY_HTTP_URL));

        // Clearing the background makes awaitBulb wait for the second load, instead of returning
        // at once on the first bulb.
        icon.setBackground(null);
        bulbs.loadActivity(host, "tk1");
        awaitBulb();
        // The bulb was opened once, so reloading it keeps the dot hidden.
        assertEquals(View.GONE, redPoint.getVisibility());
    }

    /**
     * Polls for up to 10 s. Each 10 ms sleep lets the loader's threads progress, and idle() runs
     * what they posted to the main looper, such as setting the background. The test fails with "no
     * bulb shown" if none appears in time.
     */
    private void awaitBulb() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (icon.getBackground() == null) {
            assertTrue("no bulb shown", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Compares the blue, green and red bytes (shifts 0, 8 and 16) within 8 each, which absorbs the
     * precision RGB 565 loses; alpha is ignored. Example: an expected byte of 0x88 (136) accepts
     * 128 to 144.
     */
    private static void assertNear(int rgb, int colour) {
        for (int shift = 0; shift <= 16; shift += 8) {
            assertTrue(Integer.toHexString(colour), Math.abs((rgb >> shift & 0xFF) - (colour >> shift & 0xFF)) <= 8);
        }
    }

    /**
     * setState changes the shared background drawable itself, so a later read sees the state set
     * last. getCurrent must be a BitmapDrawable, or the cast fails.
     */
    private int colourIn(int[] state) {
        Drawable background = icon.getBackground();
        background.setState(state);
        return ((BitmapDrawable) background.getCurrent()).getBitmap().getPixel(0, 0);
    }
}
