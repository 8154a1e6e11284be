package com.quavivik.dsp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;


import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.StubServer;

/** What the DSP tests share: the app's start-up calls, Wi-Fi, waiting. */
final class DSPTestSupport {

    private DSPTestSupport() {
    }

    /** The app as DailySentenceApplication started it (DSPSDK.init among its calls), with the stand-in servers up. */
    static Application startApp() {
        StubServer.start();
        return RuntimeEnvironment.getApplication();
    }

    static void wifi(Application app) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Runs the main looper (where Volley and the journal hand back) until condition holds, its
     * clock following the real time spent waiting; 10 s at most.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        await(Duration.ofMillis(10), condition);
    }

    /** As await, the looper's clock going on by step each 10 ms (for timers that run long). */
    static void await(Duration step, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(step);
        }
    }
}
