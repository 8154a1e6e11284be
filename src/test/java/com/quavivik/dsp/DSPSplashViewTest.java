package com.quavivik.dsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.obretia.app.dailysentence.MainActivity;
import com.obretia.app.dailysentence.MainTabActivity;
import com.obretia.app.dailysentence.R;
import com.quavivik.restvolley.image.RestVolleyImageLoader;
import com.sun.net.httpserver.HttpHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import standin.StubServer;

/** The splash ad as MainActivity shows it (its options, slot "406") and where the app goes after it. */
@RunWith(RobolectricTestRunner.class)
public class DSPSplashViewTest {

    /** The splash creative's image as the stand-in ad server names it. */
    static final String SPLASH_IMAGE = "https://dsp-api.example/files/splash.png";

    /** Every text the skip button of the last launch was given, oldest first. */
    private static final List<String> SKIP_TEXTS = new ArrayList<>();

    @Before
    public void setUp() {
        DSPTestSupport.startApp();
    }

    /** Starts MainActivity; the skip button's texts are noted from the end of its onCreate on. */
    static MainActivity launch() {
        SKIP_TEXTS.clear();
        Application app = RuntimeEnvironment.getApplication();
        Application.ActivityLifecycleCallbacks noteSkipTexts = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
                ((Button) activity.findViewById(com.quavivik.dsp.R.id.btn_splash_skip)).addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        SKIP_TEXTS.add(s.toString());
                    }
                });
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
        app.registerActivityLifecycleCallbacks(noteSkipTexts);
        try {
            return Robolectric.buildActivity(MainActivity.class).setup().get();
        } finally {
            app.unregisterActivityLifecycleCallbacks(noteSkipTexts);
        }
    }

    /** Shown: the image came; failed: the app hid the splash (its onLoadFail). */
    private static boolean settledNow(MainActivity main) {
        return ((ImageView) main.findViewById(com.quavivik.dsp.R.id.iv_splash_image)).getDrawable() instanceof BitmapDrawable
                || main.findViewById(R.id.dsp_splash).getVisibility() == View.GONE;
    }

    /**
     * Starts the app until the splash shows the ad: the first start preloads the creative's image
     * and, while it is not in the image cache yet, goes on to the main tab; the next start shows it.
     */
    static MainActivity shownSplash() throws Exception {
        MainActivity main = settled(launch());
        // a slow machine may miss the 2 s the splash waits for its answer: then start again
        for (int start = 0; start < 3 && main.findViewById(R.id.dsp_splash).getVisibility() == View.GONE; start++) {
            final Application app = RuntimeEnvironment.getApplication();
            DSPTestSupport.await(() -> RestVolleyImageLoader.instance(app).isCached(SPLASH_IMAGE));
            wentOn();
            main = settled(launch());
        }
        assertEquals(View.VISIBLE, main.findViewById(R.id.dsp_splash).getVisibility());
        return main;
    }

    static MainActivity settled(final MainActivity main) throws Exception {
        DSPTestSupport.await(() -> settledNow(main));
        return main;
    }

    /** Lets the launches so far go on to where they go (Robolectric keeps one list of started activities). */
    static void wentOn() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** The activities main started: exactly the main tab, once. */
    private static void wentOnToMainTabOnce(MainActivity main) {
        assertEquals(MainTabActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(main.isFinishing());
    }

    @Test
    public void showsTheCreativeCountsDownFromItsTimeAndSkipGoesOn() throws Exception {
        MainActivity main = shownSplash();

        Bitmap shown = ((BitmapDrawable) ((ImageView) main.findViewById(com.quavivik.dsp.R.id.iv_splash_image))
                .getDrawable()).getBitmap();
        assertEquals(90, shown.getWidth()); // the stand-in's splash.png, 90x160
        assertEquals(160, shown.getHeight());
        Button skip = (Button) main.findViewById(com.quavivik.dsp.R.id.btn_splash_skip);
        assertEquals(View.VISIBLE, skip.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertNull(shadowOf(main).getNextStartedActivity());
        // from the creative's display time (3 s) down, a second a tick
        List<String> counted = new ArrayList<>(new LinkedHashSet<>(SKIP_TEXTS.subList(SKIP_TEXTS.lastIndexOf("跳过 3"), SKIP_TEXTS.size())));
        assertEquals(Arrays.asList("跳过 3", "跳过 2", "跳过 1"), counted.subList(0, 3));

        skip.performClick(); // onDismiss
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        wentOnToMainTabOnce(main);
    }

    @Test
    public void noAdFromTheServerIsALoadFail() throws Exception {
        HttpHandler adServer = StubServer.handle("dsp-api.example", exchange -> {
            byte[] body = "{\"status\":0,\"message\":\"ok\",\"data\":{\"b2\":406,\"d7\":[]}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        });
        try {
            MainActivity main = launch();
            settled(main);
            assertEquals(View.GONE, main.findViewById(R.id.dsp_splash).getVisibility()); // onLoadFail
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            wentOnToMainTabOnce(main);
        } finally {
            StubServer.handle("dsp-api.example", adServer);
        }
    }

    /** Both the load-fail delay and the splash's own timer reach goToMainTab; the app goes on once. */
    @Test
    public void withTheAdServerDownTheAppGoesOnOnce() throws Exception {
        shownSplash(); // today's creative is kept, and the cached one is used when the server is down
        wentOn();
        HttpHandler adServer = StubServer.handle("dsp-api.example", exchange -> exchange.sendResponseHeaders(503, -1));
        try {
            MainActivity main = launch();
            DSPTestSupport.await(() -> main.findViewById(R.id.dsp_splash).getVisibility() == View.GONE);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            wentOnToMainTabOnce(main);
        } finally {
            StubServer.handle("dsp-api.example", adServer);
        }
    }
}
