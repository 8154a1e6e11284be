/*
 * Static helpers for tests that reach the tab screen as a returning user. freshDevice must come
 * first: it resets the DAO, seeds its rows, makes the cache directory, mounts storage, sets the
 * guide flag for this version code, saves the active network, and points every sentence host at
 * one new SentenceHost. start then builds MainTabActivity and drains the main looper, and tab
 * looks up an embedded screen by id. restoreServers must follow the test, because REPLACED holds
 * the handlers that freshDevice displaced. REPLACED and network are static state shared by these
 * calls.
 */
package com.obretia.app.dailysentence;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.LocalActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.obretia.app.dailysentence.sentence.SentenceData;
import com.obretia.app.dailysentence.sentence.audio.AudioManager2;
import com.obretia.app.dailysentence.sentence.db.SentenceDao;
import com.obretia.app.dailysentence.util.SentenceUtils;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import standin.SentenceHost;
import standin.StubServer;

/** The tab screen as a returning user reaches it, against a sentence stand-in of the test's own. */
final class TabRun {
    static final String CACHE = "/sdcard/HJApp/HJDailySentence";
    static final String MEDIA = "media.sentence-files.example";
    /**
     * The prefix ends in '?', so served only appends the query string.
     */
    static final String API = "http://api.dailysentence.example/app/api/mobile_BuloDaySentence.ashx?";
    /**
     * Maps each host to the handler it had before the first freshDevice. putIfAbsent keeps that
     * first handler through repeated calls, so restoreServers brings back the shared server and
     * not an earlier fresh one.
     */
    private static final Map<String, HttpHandler> REPLACED = new HashMap<>();
    /**
     * The active NetworkInfo saved by freshDevice, so that network(true) can put it back after
     * network(false).
     */
    private static NetworkInfo network;

    private TabRun() {
    }

    /** Guide seen, storage mounted, the DB as MainActivity leaves it (seed rows), a fresh sentence server. */
    static void freshDevice() throws Exception {
        // the DAO keeps its database in a static field, which outlives a test's application
        ReflectionHelpers.setStaticField(SentenceDao.class, "database", null);
        Application app = RuntimeEnvironment.getApplication();
        SentenceUtils.appContext = app;
        SentenceData.populate(new SentenceDao(app));
        new File(CACHE).mkdirs();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The guide flag's key carries the version code; with versionCode 2 it is "ifStart2".
        // commit writes synchronously, so MainTabActivity reads the flag as set.
        int version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        app.getSharedPreferences("Guide", Context.MODE_PRIVATE).edit().putBoolean("ifStart" + version, true).commit();
        network = connectivity().getActiveNetworkInfo();
        // One SentenceHost answers on every host, so all hosts share one server's state.
        SentenceHost fresh = new SentenceHost();
        for (String host : SentenceHost.HOSTS) {
            HttpHandler old = StubServer.handle(host, fresh);
            REPLACED.putIfAbsent(host, old);
        }
    }

    /** Puts the shared sentence server back for the tests that follow. */
    static void restoreServers() {
        // Each (host, handler) pair goes back to StubServer.handle. The map is cleared so the next
        // freshDevice records afresh.
        REPLACED.forEach(StubServer::handle);
        REPLACED.clear();
    }

    static ActivityController<MainTabActivity> start() {
        // setup() takes the activity through create, start and resume; idle() then runs the work
        // those steps posted.
        ActivityController<MainTabActivity> run = Robolectric.buildActivity(MainTabActivity.class).setup();
        idle();
        return run;
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T tab(String id) {
        // MainTabActivity keeps its LocalActivityManager in a static field, and each tab's
        // activity is looked up there by id.
        LocalActivityManager tabs = ReflectionHelpers.getStaticField(MainTabActivity.class, "localActivityManager");
        return (T) tabs.getActivity(id);
    }

    static void network(boolean on) {
        // A null active network makes the app see no connection.
        shadowOf(connectivity()).setActiveNetworkInfo(on ? network : null);
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        // the calendar's handler interrupts the thread it runs on, here the test's
        Thread.interrupted();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 5 ms for up to 10 s and idles the main looper on each round, so posted
        // callbacks and results get processed. The loop fails with "timed out".
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(5)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
    }

    /** A list row's audio tapped while the media host answers with failing, which plays nothing, then tapped again until it plays. */
    static void audioFailsThenPlays(Supplier<View> row, String cached, HttpHandler failing) throws Exception {
        // Deleting the cached file forces the tap to download.
        new File(cached).delete();
        // The 3000 ms media info lets ShadowMediaPlayer play the file once it is written.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached), new ShadowMediaPlayer.MediaInfo(3000, 0));
        HttpHandler media = StubServer.handle(MEDIA, failing);
        int before = StubServer.requests(MEDIA).size();
        row.get().findViewById(R.id.audio_icon).performClick();
        await(() -> StubServer.requests(MEDIA).size() > before);
        // Waiting for the download task to finish means the failed answer has been handled before
        // the icon is checked.
        await(() -> ReflectionHelpers.<AsyncTask<?, ?, ?>>getField(AudioManager2.getInstance(), "downloadTask").getStatus() == AsyncTask.Status.FINISHED);
        assertNotEquals(View.VISIBLE, row.get().findViewById(R.id.speak_icon).getVisibility());
        StubServer.handle(MEDIA, media);
        // performClick returns true when a click listener ran, so each poll taps again and then
        // checks whether playback began.
        await(() -> row.get().findViewById(R.id.audio_icon).performClick()
                && row.get().findViewById(R.id.speak_icon).getVisibility() == View.VISIBLE);
    }

    /** What the stand-in answers for an API query. */
    static String served(String query) throws Exception {
        // The query goes to whatever handler StubServer has on the API host, and the reply is
        // decoded as UTF-8.
        return new String(new URL(API + query).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    static JSONObject servedSentence(String query) throws Exception {
        return new JSONObject(served(query));
    }
}
