/*
 * Drives one test through three screens in order. A shown splash comes from
 * DSPSplashViewTest.shownSplash. LearnActivity's bulb and banner come from DSPLearnViewsTest, and
 * the test waits until each shows an image of its expected size before clicking. The banner click
 * is made only after DSPTestSupport switches to Wi-Fi, and the downloaded APK is compared byte for
 * byte with the classpath resource.
 */
package com.quavivik.dsp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.obretia.app.dailysentence.LearnActivity;
import com.obretia.app.dailysentence.MainActivity;
import com.obretia.app.dailysentence.R;
import com.quavivik.browser.JSWebViewActivity;
import com.quavivik.dsp.utils.DSPConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * A click on each stand-in creative runs its click type: the splash's (1) opens the browser on
 * its URL, the bulb's (4) an ACTION_VIEW of it, the banner's (3, "package|apk url") on Wi-Fi
 * downloads the APK to DSPConstant.LOCALE_PATH.
 */
@RunWith(RobolectricTestRunner.class)
public class DSPClickActionsTest {

    private Application mApp;

    @Before
    public void setUp() {
        // startApp returns the Application, which is used later to switch to Wi-Fi.
        mApp = DSPTestSupport.startApp();
    }

    @Test
    public void eachClickTypeRunsItsAction() throws Exception {
        MainActivity main = DSPSplashViewTest.shownSplash();
        main.findViewById(com.quavivik.dsp.R.id.rl_splash_layout).performClick();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(JSWebViewActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://ad-landing.example/ads/splash.html", browser.getStringExtra(JSWebViewActivity.JS_WEB_VIEW_URL));

        LearnActivity learn = DSPLearnViewsTest.learn();
        View bulb = learn.findViewById(R.id.learn_appwall_frame);
        DSPLearnViewsTest.awaitImage((ImageView) bulb.findViewById(com.quavivik.dsp.R.id.activity_gift), 56, 56);
        // Clears what the activity's start launched, so the next read returns the intent from the
        // click.
        shadowOf(learn).clearNextStartedActivities();
        bulb.performClick();
        Intent view = shadowOf(learn).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://ad-landing.example/ads/bulb.html", view.getDataString());

        // Wi-Fi is set before the banner click, since the APK download runs on Wi-Fi.
        DSPTestSupport.wifi(mApp);
        View banner = learn.findViewById(R.id.dsp_banner);
        DSPLearnViewsTest.awaitImage((ImageView) banner.findViewById(com.quavivik.dsp.R.id.singleBannerImageView), 80, 60);
        banner.performClick();
        final File apk = new File(DSPConstant.LOCALE_PATH + "wordgame.apk");
        byte[] served;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("standin/data/dsp/wordgame.apk")) {
            served = in.readAllBytes();
        }
        // The download is asynchronous, so the test waits until the file reaches the served length
        // before comparing contents.
        DSPTestSupport.await(() -> apk.length() == served.length);
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
    }
}
