package com.quavivik.dsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.obretia.app.dailysentence.R;
import com.quavivik.dsp.api.entity.DSPEntity;
import com.quavivik.dsp.views.splash.DSPSplashOptions;
import com.quavivik.dsp.views.splash.DSPSplashView;
import com.quavivik.restvolley.image.RestVolleyImageLoader;
import com.sun.net.httpserver.HttpHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StubServer;

/** The splash ad as MainActivity shows it: R.layout.main's dsp_splash, its options, slot "406". */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DSPSplashViewTest {

    /** The splash creative's image as the stand-in ad server names it. */
    static final String SPLASH_IMAGE = "https://dsp-api.example/files/splash.png";

    private final List<String> mEvents = new ArrayList<>();
    /** The splash launched last; what earlier launches' views are told is not noted. */
    private DSPSplashView mCurrent;

    /** Every text the skip button was given, oldest first. */
    private final List<String> mSkipTexts = new ArrayList<>();

    @Before
    public void setUp() {
        DSPTestSupport.startApp();
    }

    private void note(String event, DSPSplashView splashView) {
        if (splashView == mCurrent) {
            mEvents.add(event);
        }
    }

    /** MainActivity.onCreate's splash part; the listener notes what it is told. */
    private DSPSplashView launch() {
        Activity activity = DSPTestSupport.host(R.layout.main);
        final DSPSplashView splashView = (DSPSplashView) activity.findViewById(R.id.dsp_splash);
        mCurrent = splashView;
        DSPSplashOptions splashOptions = new DSPSplashOptions.Builder()
                .setSkipButtonShow(true)
                .setCoverShow(false)
                .setTimerIntervalCount(1000)
                .setTimerCount(4000)
                .setDefaultBtnSkipTextColor(Color.WHITE)
                .setSplashViewListener(new DSPSplashView.SplashViewListener() {
                    @Override
                    public void onLoadSuccess() {
                        note("success", splashView);
                    }

                    @Override
                    public void onLoadFail() {
                        note("fail", splashView);
                    }

                    @Override
                    public void onDismiss() {
                        note("dismiss", splashView);
                    }

                    @Override
                    public void onClick(DSPEntity.DataBean dataBean) {
                        note("click", splashView);
                    }
                }).build();
        splashOptions.supportShare = false;
        splashView.setDSPSplashOptions(splashOptions);
        splashView.init("406");
        mSkipTexts.clear();
        ((Button) splashView.findViewById(com.quavivik.dsp.R.id.btn_splash_skip)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mSkipTexts.add(s.toString());
            }
        });
        return splashView;
    }

    /**
     * Launches the splash: the first launch preloads the creative's image and, while it is not in
     * the image cache yet, fails over to the app; the next launch shows it.
     */
    static DSPSplashView shownSplash(final DSPSplashViewTest test) throws Exception {
        test.mEvents.clear();
        DSPSplashView splashView = test.launch();
        DSPTestSupport.await(() -> test.mEvents.contains("success") || test.mEvents.contains("fail"));
        if (!test.mEvents.contains("success")) {
            final Application app = RuntimeEnvironment.getApplication();
            DSPTestSupport.await(() -> RestVolleyImageLoader.instance(app).isCached(SPLASH_IMAGE));
            test.mEvents.clear();
            splashView = test.launch();
        }
        final ImageView image = (ImageView) splashView.findViewById(com.quavivik.dsp.R.id.iv_splash_image);
        DSPTestSupport.await(() -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals("success", test.mEvents.get(0));
        return splashView;
    }

    @Test
    public void showsTheCreativeCountsDownFromItsTimeAndSkipDismisses() throws Exception {
        DSPSplashView splashView = shownSplash(this);

        Bitmap shown = ((BitmapDrawable) ((ImageView) splashView.findViewById(com.quavivik.dsp.R.id.iv_splash_image))
                .getDrawable()).getBitmap();
        assertEquals(90, shown.getWidth()); // the stand-in's splash.png, 90x160
        assertEquals(160, shown.getHeight());
        Button skip = (Button) splashView.findViewById(com.quavivik.dsp.R.id.btn_splash_skip);
        assertEquals(View.VISIBLE, skip.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // shown with the creative's display time (3 s), then the countdown's ticks
        List<String> shownTexts = mSkipTexts.subList(mSkipTexts.lastIndexOf("跳过 3"), mSkipTexts.size());
        assertEquals(Arrays.asList("跳过 3", "跳过 2"), shownTexts.subList(0, 2));

        mEvents.clear();
        skip.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Arrays.asList("dismiss"), mEvents); // once: skipping stopped the countdown
    }

    @Test
    public void noAdFromTheServerIsALoadFail() throws Exception {
        HttpHandler noAd = exchange -> {
            byte[] body = "{\"status\":0,\"message\":\"ok\",\"data\":{\"b2\":406,\"d7\":[]}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        };
        HttpHandler adServer = StubServer.handle("dsp-api.example", noAd);
        try {
            launch();
            DSPTestSupport.await(() -> !mEvents.isEmpty());
            assertEquals("fail", mEvents.get(0));
            assertTrue(!mEvents.contains("success"));
        } finally {
            StubServer.handle("dsp-api.example", adServer);
        }
    }

    @Test
    public void withTheAdServerDownTodaysCreativeStillShows() throws Exception {
        shownSplash(this);
        HttpHandler adServer = StubServer.handle("dsp-api.example", exchange -> exchange.sendResponseHeaders(503, -1));
        try {
            mEvents.clear();
            DSPSplashView splashView = launch();
            final ImageView image = (ImageView) splashView.findViewById(com.quavivik.dsp.R.id.iv_splash_image);
            DSPTestSupport.await(() -> image.getDrawable() instanceof BitmapDrawable);
            assertEquals("fail", mEvents.get(0));
            assertEquals(160, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight()); // splash.png
        } finally {
            StubServer.handle("dsp-api.example", adServer);
        }
    }
}
