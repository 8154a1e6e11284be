/*
 * Robolectric only queues service starts. deliver drains that queue and hands each journal intent,
 * as a parcelled copy, to one lazily created service with rising start ids. The first test shows
 * the splash, clicks it and skips it, delivering after each step. It waits until the store holds
 * all four events, advances the clock 30 s and waits for an empty store, then checks the events
 * DspLogHost received. The second test makes the log server answer 500, checks that the event
 * stays stored, then restores the server and waits for the retry to upload it.
 */
package com.quavivik.dsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import com.google.gson.JsonObject;
import com.obretia.app.dailysentence.MainActivity;
import com.google.gson.JsonParser;
import com.quavivik.dsp.journal.DSPJournalCapture;
import com.quavivik.dsp.journal.DSPJournalService;
import com.quavivik.dsp.journal.models.DSPJournalInfo;
import com.quavivik.dsp.journal.store.DSPDataBaseHelper;
import com.quavivik.dsp.journal.store.DSPJournalDBData;
import com.sun.net.httpserver.HttpHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import standin.DspLogHost;
import standin.StubServer;

/**
 * The splash's journal events (req, show, click, skip) go as service starts to DSPJournalService,
 * which keeps them in its SQLite store and sends them on to the log server.
 */
@RunWith(RobolectricTestRunner.class)
public class DSPJournalTest {

    /**
     * The f1 values of the four splash events.
     */
    private static final Set<String> EVENTS = new HashSet<>(Arrays.asList("req", "show", "click", "skip"));

    /**
     * Created on the first delivery and reused afterwards, as a running service is.
     */
    private ServiceController<DSPJournalService> mService;
    /**
     * Incremented per delivered intent, so start ids begin at 1.
     */
    private int mStartId;

    /** What Android does with the service starts so far: each intent, as a copy, to the one service. */
    private void deliver(Application app) {
        if (mService == null) {
            mService = Robolectric.buildService(DSPJournalService.class).create();
        }
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (!DSPJournalService.class.getName().equals(intent.getComponent().getClassName())) {
                continue; // the app's other services
            }
            Parcel parcel = Parcel.obtain();
            intent.writeToParcel(parcel, 0);
            // The parcel must be rewound before the copy can be read back from its start.
            parcel.setDataPosition(0);
            mService.withIntent(Intent.CREATOR.createFromParcel(parcel)).startCommand(0, ++mStartId);
            parcel.recycle();
        }
    }

    @Test
    public void splashEventsAreStoredThenUploaded() throws Exception {
        final Application app = DSPTestSupport.startApp();
        MainActivity splash = DSPSplashViewTest.shownSplash();
        deliver(app);
        splash.findViewById(com.quavivik.dsp.R.id.rl_splash_layout).performClick();
        deliver(app);
        splash.findViewById(com.quavivik.dsp.R.id.btn_splash_skip).performClick();
        deliver(app);

        final DSPDataBaseHelper store = DSPDataBaseHelper.instance(app);
        DSPTestSupport.await(() -> eventIds(store).containsAll(EVENTS));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30)); // the next upload pass
        DSPTestSupport.await(() -> store.queryCount() == 0);
        Set<String> uploaded = new HashSet<>();
        for (JsonObject event : DspLogHost.EVENTS) {
            uploaded.add(event.get("f1").getAsString());
            // Every uploaded event carries this bf value.
            assertEquals("YOUR_DSP_APP_KEY", event.get("bf").getAsString());
        }
        assertTrue(uploaded + "", uploaded.containsAll(EVENTS));
    }

    @Test
    public void aFailedUploadKeepsTheEventForALaterPass() throws Exception {
        final Application app = DSPTestSupport.startApp();
        HttpHandler logServer = StubServer.handle("log-release.example", exchange -> exchange.sendResponseHeaders(500, -1));
        final DSPDataBaseHelper store = DSPDataBaseHelper.instance(app);
        // Taken before the event is sent, so a later, larger count proves that a new upload
        // attempt reached the server.
        final int posts = StubServer.requests("log-release.example").size();
        try {
            DSPJournalCapture.instance().onReqEvent(app, new DSPJournalInfo.Builder(app, 406, "failed-pass", true, -1).build());
            deliver(app);
            DSPTestSupport.await(() -> store.queryCount() == 1);
            // Waits up to 1 s for the failing POST, then runs the main looper's callbacks; the row
            // must still be stored afterwards.
            DSPTestSupport.await(Duration.ofSeconds(1), () -> StubServer.requests("log-release.example").size() > posts);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, store.queryCount());
        } finally {
            StubServer.handle("log-release.example", logServer);
        }
        // With the handler restored, the next pass uploads the kept row, which is the last event
        // the log host received.
        DSPTestSupport.await(Duration.ofSeconds(1), () -> store.queryCount() == 0); // the retry pass
        assertEquals("failed-pass", DspLogHost.EVENTS.get(DspLogHost.EVENTS.size() - 1).get("b3").getAsString());
    }

    /**
     * Parses the content of up to 100 rows not yet uploaded as JSON and collects their f1 values.
     */
    private static Set<String> eventIds(DSPDataBaseHelper store) {
        Set<String> ids = new HashSet<>();
        for (DSPJournalDBData row : store.queryLatestNoUploadArrayWithLimit(100)) {
            ids.add(JsonParser.parseString(row.getContent()).getAsJsonObject().get("f1").getAsString());
        }
        return ids;
    }
}
