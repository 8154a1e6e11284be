/*
 * Test harness shared by the ad tests; setUp calls mobileDevice, then a test drives the app
 * through runUntil or runFor. Both loops go through step, which first delivers every queued
 * service start and then advances the Robolectric main looper. Each step then sleeps briefly in
 * real time so background threads can make progress. SERVICES and startId are static, so they
 * outlive a single test; a cached service is reused only while it belongs to the current
 * application.
 */
package com.hj;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StubServer;

/**
 * Runs the host as Android would for the ad SDKs: hands each started service intent to its
 * service (startService, then onStartCommand) and runs the main looper while real threads work.
 * runUntil keeps the clock still (so no timer overtakes the network); runFor lets it run.
 */
public final class AdHostClock {

    /**
     * Started services keyed by class name. An entry is rebuilt when it belongs to an earlier
     * test's application or has stopped itself.
     */
    private static final Map<String, ServiceController<? extends Service>> SERVICES = new HashMap<>();
    /**
     * Never reset, so start ids keep rising across tests: the first start gets 1, the next 2, and
     * so on.
     */
    private static int startId;

    private AdHostClock() {
    }

    /** The stand-in servers up and a device with its storage mounted, on a mobile network. */
    public static Application mobileDevice() {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The active network is a connected mobile network, not Wi-Fi. The download steps in the
        // tests rely on this when they confirm a dialog first.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0,
                        true, NetworkInfo.State.CONNECTED));
        return app;
    }

    /** Installs the app com.example.wordcards with its launcher activity, which it returns. */
    public static ComponentName installWordCards(Application app) {
        ComponentName cards = new ComponentName("com.example.wordcards", "com.example.wordcards.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cards);
        // MAIN plus LAUNCHER lets a launch-intent lookup for the package resolve to this activity.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cards, launcher);
        return cards;
    }

    /**
     * Checks the condition before each step, so a condition that is already true runs no step at
     * all. The 30-second limit is wall-clock time, and the looper clock never moves forward here.
     */
    public static void runUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            step(Duration.ZERO);
        }
    }

    /**
     * Advances the looper clock one second per step. runFor(11) moves it 11 seconds and sleeps
     * about 220 ms of real time; runFor(0) does nothing.
     */
    public static void runFor(int seconds) {
        for (int i = 0; i < seconds; i++) {
            step(Duration.ofSeconds(1));
        }
    }

    @SuppressWarnings("unchecked")
    private static void step(Duration time) {
        // Fetched on every step because each test gets a new application.
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // getNextStartedService removes the intent it returns, so this loop empties the queue,
        // including starts made by the services it runs.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = SERVICES.get(name);
            if (service == null || service.get().getApplication() != app || shadowOf(service.get()).isStoppedBySelf()) {
                try {
                    // Builds the service for this intent and runs onCreate once; the unchecked
                    // cast is why the method carries SuppressWarnings.
                    service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                } catch (ClassNotFoundException e) {
                    // A started class that cannot be loaded fails the test.
                    throw new AssertionError(e);
                }
                SERVICES.put(name, service);
            }
            // Runs onStartCommand with flags 0 and a fresh start id.
            service.withIntent(intent).startCommand(0, ++startId);
        }
        // With Duration.ZERO only tasks already due run; a positive duration moves the clock and
        // fires the timers it passes.
        shadowOf(Looper.getMainLooper()).idleFor(time);
        try {
            // Gives network and worker threads 20 ms of real time between looper passes.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
