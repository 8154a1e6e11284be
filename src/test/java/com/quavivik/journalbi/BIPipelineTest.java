/*
 * Starts the BI SDK as the app does, feeds it events through BISDK and AnalyticsAgent, and waits
 * for them in CollectorHost.logs or in the SQLite journal. Each step delivers pending service
 * intents to BIJournalService, moves the main looper clock by one second, and sleeps briefly so
 * worker threads can run. Collector failures are set up with StubServer.handle; its return value
 * is the previous handler, which each test puts back once done. received matches a single log that
 * holds every given part, and stored searches the journal rows.
 */
package com.quavivik.journalbi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.obretia.app.dailysentence.BaseActivity;
import com.quavivik.bisdk.api.BISDK;
import com.quavivik.bisdk.api.callback.UploadFileCallback;
import com.quavivik.bisdk.api.model.BIData;
import com.quavivik.bisdk.api.model.BIResponseData;
import com.quavivik.doraemon.DoraemonSDK;
import com.quavivik.framework.app.RunTimeManager;
import com.quavivik.journalbi.journal.BIJournalService;
import com.quavivik.journalbi.journal.db.BIDatabaseHelper;
import com.quavivik.journalbi.journal.db.BIJournalDBData;
import com.sun.net.httpserver.HttpHandler;
import com.umeng.analytics.AnalyticsConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import sdk.quavivik.analytics.AnalyticsAgent;
import standin.CollectorHost;
import standin.StubServer;

/**
 * The BI jobs end to end: the app's own BI init, the service driven as Android drives it
 * (startService, then onStartCommand), SQLite store, upload rounds, collector stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BIPipelineTest {

    private Application app;
    private ServiceController<BIJournalService> service;
    /**
     * Counts onStartCommand calls across the test, so each delivered start gets a new id, as
     * Android gives.
     */
    private int startId;

    @Before
    public void setUp() {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // What DailySentenceApplication.onCreate does before anything else.
        RunTimeManager.instance().init(app, "1.0", AnalyticsConfig.getChannel(app));
        // BISDK gets its implementation only after RunTimeManager holds the version and channel.
        BISDK.init(new BI(app, DoraemonSDK.getInstance()));
    }

    @Test
    public void activityResumeAndPauseReachCollector() {
        // setup() brings the activity to resumed and pause() then pauses it; the wait expects a
        // log whose a4 is the activity's class name.
        Robolectric.buildActivity(BaseActivity.class).setup().pause();

        runUntil(() -> received("\"a4\":\"" + BaseActivity.class.getName() + "\""));
    }

    @Test
    public void pageEndWithoutItsStartIsDropped() {
        BISDK.instance().onPageStart("bi_page_a");
        // bi_page_b has no matching onPageStart, so no log may name it.
        BISDK.instance().onPageEnd("bi_page_b", null);
        BISDK.instance().onPageEnd("bi_page_a", null);

        runUntil(() -> received("\"a4\":\"bi_page_a\""));
        // Checked only after the bi_page_a log has arrived.
        assertFalse(received("bi_page_b"));
    }

    @Test
    public void agentEventsCarryTheirTypeAndContent() {
        AnalyticsAgent.onEvent(app, "bi_agent_counted", 3L, 40L, null);
        AnalyticsAgent.onSocialShareEvent(app, "bi_platform", "http://link.example/");

        // Each event's parts must appear together in one log: __ct__ and __duration__ for the
        // counted event, and the platform for the share event.
        runUntil(() -> received("\"a1\":\"1100\"", "\"a2\":\"bi_agent_counted\"", "__ct__", "__duration__")
                && received("\"a1\":\"3000\"", "\"a2\":\"300001\"", "\"platform\":\"bi_platform\""));
    }

    @Test
    public void eventsOfBothFacadesReachCollectorWithTheirIds() {
        BISDK.instance().onEvent(app, new BIData.EventBuilder(app, "bi_sdk_event").build());
        HashMap<String, String> kvp = new HashMap<>();
        kvp.put("from", "agent");
        AnalyticsAgent.onEvent(app, "bi_agent_event", kvp);

        runUntil(() -> received("\"a2\":\"bi_sdk_event\"") && received("\"a2\":\"bi_agent_event\"", "\"from\":\"agent\""));
    }

    @Test
    public void rowsWaitInStoreWhileCollectorIsDownAndGoUpLater() {
        // The collector now closes every exchange without answering; tried counts the requests
        // sent so far, so the wait sees a fresh attempt.
        HttpHandler collector = StubServer.handle("collector.example", exchange -> exchange.close());
        int tried = StubServer.requests("collector.example").size();
        BISDK.instance().onEvent(app, new BIData.EventBuilder(app, "bi_offline_event").build());

        runUntil(() -> StubServer.requests("collector.example").size() > tried);
        // Five more seconds show that the row stays in the journal and no log arrives while the
        // collector is down.
        runFor(5);
        assertTrue(stored("bi_offline_event"));
        assertFalse(received("bi_offline_event"));

        // Once the handler is restored, a later round sends the stored row, and after delivery the
        // row leaves the journal.
        StubServer.handle("collector.example", collector);
        runUntil(() -> received("bi_offline_event"));
        runUntil(() -> !stored("bi_offline_event"));
    }

    @Test
    public void aCommonFileTheCollectorRefusesIsReportedAsFailed() throws Exception {
        // The upload host answers 500 with no body (length -1).
        HttpHandler upload = StubServer.handle("upload.collector.example", exchange -> exchange.sendResponseHeaders(500, -1));
        File file = File.createTempFile("common", ".txt");
        // An array, so the anonymous callback can record the outcome.
        final String[] outcome = {null};
        try {
            BISDK.instance().uploadCommonFile(app, "secret", file, new UploadFileCallback<BIResponseData>() {
                @Override
                public void onSuccess(int code, String msg, BIResponseData data) {
                    outcome[0] = "success";
                }

                @Override
                public void onFail(int code, String msg, BIResponseData data) {
                    outcome[0] = "fail";
                }
            });
            runUntil(() -> outcome[0] != null);
        } finally {
            // Put back in finally, so the handler is restored even when the wait times out.
            StubServer.handle("upload.collector.example", upload);
        }
        assertEquals("fail", outcome[0]);
    }

    @Test
    public void aFileUploadTheCollectorDropsKeepsTheFile() throws Exception {
        // The collector drops every exchange while the file upload is tried.
        HttpHandler collector = StubServer.handle("collector.example", exchange -> exchange.close());
        File file = File.createTempFile("crash", ".log");
        int tried = StubServer.requests("collector.example").size();
        try {
            BISDK.instance().onUploadFile(app, new BIData.UploadFileBuilder(app, file).build());
            runUntil(() -> StubServer.requests("collector.example").size() > tried);
            runFor(3);
        } finally {
            StubServer.handle("collector.example", collector);
        }
        // After the failed upload the file is still on disk.
        assertTrue(file.exists());
    }

    private static boolean received(String... parts) {
        for (CollectorHost.Log log : CollectorHost.logs()) {
            boolean all = true;
            for (String part : parts) {
                // Each part must be found in the same log; parts spread across different logs
                // don't count.
                all &= log.content.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    private boolean stored(String text) {
        // Looks for the text in the rows that query(200) returns.
        for (BIJournalDBData row : BIDatabaseHelper.getInstance(app).query(200)) {
            if (row.getContent().contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Hands each service intent the program started to the service, as Android does. */
    private void deliverStartedServices() {
        Intent intent;
        // Drains every service intent started since the last step.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            assertEquals(BIJournalService.class.getName(), intent.getComponent().getClassName());
            // A new service is created when none exists yet or the last one stopped itself, as
            // Android does after stopSelf.
            if (service == null || shadowOf(service.get()).isStoppedBySelf()) {
                service = Robolectric.buildService(BIJournalService.class, intent).create();
            }
            // Each start carries the next startId and flags 0.
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /** Lets the clock run a second at a time (and real threads work) until done holds. */
    private void runUntil(BooleanSupplier done) {
        // Gives up after 30 s of real time.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            step();
        }
    }

    private void runFor(int seconds) {
        for (int i = 0; i < seconds; i++) {
            step();
        }
    }

    private void step() {
        // Starts are delivered first, so the service sees them before the clock moves.
        deliverStartedServices();
        // One second of looper clock per step, so timed upload rounds come due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        try {
            // A 20 ms real sleep lets threads outside the main looper make progress.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
