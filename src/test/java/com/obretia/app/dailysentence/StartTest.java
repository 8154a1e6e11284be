/*
 * Drives the app's start path through StartHost: the launcher's splash, the MainTabActivity it
 * starts, the first-run guide, the four screens embedded in the tab host, and the back-key exit
 * dialog. Before every test, setUp clears the DAO's static database and gets the application from
 * StartHost. tabs() is the shared way in. It takes the first MainTabActivity intent the splash
 * started, steps past the guide if it shows, and waits until LearnActivity shows a sentence. A
 * test that swaps a StubServer handler puts the old handler back in a finally block, so the tests
 * after it see the shared server.
 */
package com.obretia.app.dailysentence;

import static com.obretia.app.dailysentence.StartHost.await;
import static com.obretia.app.dailysentence.StartHost.onScreen;
import static com.obretia.app.dailysentence.StartHost.run;
import static com.obretia.app.dailysentence.StartHost.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obretia.app.dailysentence.sentence.db.SentenceDao;
import com.sun.net.httpserver.HttpHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.StubServer;

/** The program's start from the manifest: splash, guide, the four tabs, exit. */
@RunWith(StartHost.Runner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = {StartHost.SandboxFlags.class, StartHost.EmbeddedParent.class})
public class StartTest {

    @Before
    public void setUp() throws Exception {
        // the DAO keeps its database in a static field, which outlives a test's application
        Field db = SentenceDao.class.getDeclaredField("database");
        // setAccessible lets the reflective write through whatever the field's modifier, and
        // set(null, null) works because the field is static; clearing it makes SentenceDao open a
        // new database for this test's application.
        db.setAccessible(true);
        db.set(null, null);
        StartHost.app();
    }

    /** MainTabActivity as the splash starts it, past the guide, with today's sentence shown. */
    private static MainTabActivity tabs() throws Exception {
        // started(...) seems to hand each intent out once, since a test asserts it is empty right
        // after tabs(), so the intents are collected into a list across polls.
        List<Intent> opened = new ArrayList<>();
        // The lambda turns true as soon as any MainTabActivity intent has been collected, either
        // on this poll or on an earlier one.
        assertTrue(await(() -> opened.addAll(started(MainTabActivity.class)) || !opened.isEmpty()));
        MainTabActivity tabs = StartHost.start(opened.get(0));
        // A missing tab bar means the guide layout is showing; theGuideShowsOnTheFirstStartOnly
        // checks the same split.
        if (tabs.findViewById(R.id.rel_tab_1) == null) {
            // the first-run guide: to its last page, then its start button
            ((ViewPager) tabs.findViewById(R.id.vPager)).setCurrentItem(4, false);
            // The pager gets a moment on the main looper to settle on page 4 before the start
            // button is clicked.
            run(100);
            tabs.findViewById(R.id.startLoginActivity).performClick();
            StartHost.frame(tabs);
        }
        // A non-empty sentence text in LearnActivity means today's sentence has arrived and been
        // shown.
        assertTrue(await(() -> text(learn(), R.id.sentenceText).length() > 0));
        return tabs;
    }

    private static LearnActivity learn() {
        return StartHost.embedded(LearnActivity.class);
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(AlertDialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    // Returns "" when the id is absent, so callers can compare or take the length without a null
    // check.
    private static String text(View root, int id) {
        TextView view = (TextView) root.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    @Test
    public void splashShowsTheAdCountsDownAndGoesOnOnceToLearn() throws Exception {
        Activity first = StartHost.launch();
        ImageView firstAd = (ImageView) first.findViewById(com.quavivik.dsp.R.id.iv_splash_image);
        View firstSplash = first.findViewById(R.id.dsp_splash);
        // Either outcome ends the wait: the ad image is drawn (the ad was cached before), or the
        // splash is hidden (there is no cached ad yet).
        assertTrue(StartHost.settle(() -> firstAd.getDrawable() instanceof BitmapDrawable
                || firstSplash.getVisibility() == View.GONE));
        // On the no-ad path, the 3.5 s run covers the splash's wait, and exactly one
        // MainTabActivity intent must follow.
        if (firstSplash.getVisibility() == View.GONE) {
            // a first start only caches the ad's image; it shows from the next start on
            run(3500);
            assertEquals(1, started(MainTabActivity.class).size());
        }
        // If the first splash already finished, a second launch is needed to see the now-cached
        // ad.
        Activity shown = first.isFinishing() ? StartHost.launch() : first;
        ImageView image = (ImageView) shown.findViewById(com.quavivik.dsp.R.id.iv_splash_image);
        assertTrue(await(() -> image.getDrawable() instanceof BitmapDrawable));
        Button skip = (Button) shown.findViewById(com.quavivik.dsp.R.id.btn_splash_skip);
        String before = skip.getText().toString();
        run(1000);
        // This is a string comparison, so a count such as 5 falling to 4 compares lower after one
        // second.
        assertTrue(before + " -> " + skip.getText(), skip.getText().toString().compareTo(before) < 0);

        skip.performClick();
        // After the skip, 4 s is allowed before the splash must be finishing.
        run(4000);
        assertTrue(shown.isFinishing());
        MainTabActivity tabs = tabs();
        assertEquals(0, ((ViewPager) tabs.findViewById(R.id.vPager)).getCurrentItem());
        assertTrue(onScreen(learn().findViewById(R.id.learn_start_button)));
        // Empty here because tabs() drained the one intent, which shows the skip did not start the
        // tabs a second time.
        assertTrue(started(MainTabActivity.class).isEmpty());

        // the ad server has no ad: the splash hides, and 3 s later the tabs open, once
        HttpHandler adServer = StubServer.handle("dsp-api.example", exchange -> {
            byte[] body = "{\"status\":0,\"message\":\"ok\",\"data\":{\"d7\":[],\"g0\":[]}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        });
        try {
            View splash = StartHost.launch().findViewById(R.id.dsp_splash);
            assertTrue(StartHost.settle(() -> splash.getVisibility() == View.GONE));
            // The checks at 2.8 s and at 3.2 s bracket the 3 s delay. The check 3 s after that
            // shows no second start.
            run(2800);
            assertTrue(started(MainTabActivity.class).isEmpty());
            run(400);
            assertEquals(1, started(MainTabActivity.class).size());
            run(3000);
            assertTrue(started(MainTabActivity.class).isEmpty());
        } finally {
            StubServer.handle("dsp-api.example", adServer);
        }
    }

    @Test
    public void theGuideShowsOnTheFirstStartOnly() throws Exception {
        // This starts MainTabActivity directly, not through the splash, so the guide's five pages
        // are checked with no ad in the way.
        MainTabActivity first = StartHost.start(new Intent(StartHost.app(), MainTabActivity.class));
        ViewPager guide = (ViewPager) first.findViewById(R.id.vPager);
        assertEquals(5, guide.getAdapter().getCount());
        assertNull(first.findViewById(R.id.rel_tab_1));
        first.finish();

        // The second start finds the flag left by the first one, even though the first never
        // clicked the guide's start button.
        MainTabActivity second = StartHost.start(new Intent(StartHost.app(), MainTabActivity.class));
        assertNull(second.findViewById(R.id.startLoginActivity));
        assertNotNull(second.findViewById(R.id.rel_tab_1));
    }

    @Test
    public void eachTabOpensItsScreenAndLearnFollowsTheSettings() throws Exception {
        StartHost.launch();
        MainTabActivity tabs = tabs();
        ViewPager pager = (ViewPager) tabs.findViewById(R.id.vPager);
        // Clicking tabs 2, 3, 4 and then 1 moves the pager to items 1, 2, 3 and 0, which is (i +
        // 1) % 4, and ends back on Learn.
        int[] tabIds = {R.id.rel_tab_2, R.id.rel_tab_3, R.id.rel_tab_4, R.id.rel_tab_1};
        Activity[] screens = {StartHost.embedded(ClassifyActivity.class), StartHost.embedded(SentenceHistroyActivity.class),
                StartHost.embedded(SettingActivity.class), learn()};
        int[] screenViews = {R.id.ViewFlipper01, R.id.historyList, R.id.autodo_group, R.id.learn_start_button};
        for (int i = 0; i < tabIds.length; i++) {
            tabs.findViewById(tabIds[i]).performClick();
            StartHost.frame(tabs);
            assertEquals((i + 1) % 4, pager.getCurrentItem());
            assertTrue(onScreen(screens[i].findViewById(screenViews[i])));
            // Settings are changed while its screen is current, so the Learn checks below run
            // under the new settings.
            if (screens[i] instanceof SettingActivity) {
                screens[i].findViewById(R.id.autodo_tap).performClick();
                screens[i].findViewById(R.id.autoread_always).performClick();
            }
        }

        // another sentence: its audio plays by itself (autoread 1), and studying it is the tap game (autodo 1)
        View speaking = learn().findViewById(R.id.speak_icon);
        // btnChange loads another sentence. speak_icon turning visible without a tap shows the
        // audio played by itself.
        learn().findViewById(R.id.btnChange).performClick();
        assertTrue(await(() -> speaking.getVisibility() == View.VISIBLE));
        learn().findViewById(R.id.learn_start_button).performClick();
        // With the changed setting, the start button opens PickTileClickActivity once.
        assertEquals(1, started(PickTileClickActivity.class).size());
    }

    @Test
    public void backAsksToExitAndConfirmingFinishes() throws Exception {
        StartHost.launch();
        MainTabActivity tabs = tabs();
        tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要退出吗?", text(dialog, android.R.id.message));
        // The key only shows the dialog; the activity keeps running until the dialog is confirmed.
        assertTrue(!tabs.isFinishing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirm click's work runs on the main looper before the destroyed and killed states
        // are checked.
        run(100);
        assertTrue(tabs.isDestroyed());
        assertTrue(learn().isDestroyed()); // and so do its tabs
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
