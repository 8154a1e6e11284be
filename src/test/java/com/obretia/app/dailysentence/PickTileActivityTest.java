/*
 * Drives PickTileActivity, the tile game played by dragging, through Robolectric with the
 * statically imported Games helpers. A countdown keeps the tiles hidden; then they are dealt and
 * the game clock runs until Start judges the placed order. Online, each judgment shows a toast and
 * a right or wrong mark and posts the time and result, and a right result is expected to show up
 * in LearnActivity and in the history list opened beforehand. Offline, the result stays in the
 * sentence row with update 1 until the next start of Learn sends it. The clock check is static so
 * PickTileClickActivityTest runs it against the tapping game.
 */
package com.obretia.app.dailysentence;

import static com.obretia.app.dailysentence.Games.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.obretia.app.dailysentence.model.Sentence;
import com.obretia.app.dailysentence.sentence.db.SentenceDao;
import com.obretia.app.dailysentence.util.SentenceUtils;
import com.obretia.app.dailysentence.view.Tile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.sun.net.httpserver.HttpHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PickTileActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        reset();
    }

    @Test
    public void countdownThenDraggingTheTilesInOrderIsJudgedRightTimedPostedAndAnnounced() throws Exception {
        LearnActivity learn = learn("fr");
        String sentence = text(learn, R.id.sentenceText);
        // History is opened and allowed to finish its first load before the game, so the reload
        // that follows the result can be seen at the end of the test.
        SentenceHistroyActivity history = Robolectric.buildActivity(SentenceHistroyActivity.class).setup().get();
        ListView mine = history.findViewById(R.id.historyList);
        await(() -> history.findViewById(R.id.history_bar).getVisibility() == View.GONE);
        PickTileActivity game = start(learn, PickTileActivity.class, 0).get();

        // the countdown runs while the tiles wait
        assertEquals(View.VISIBLE, game.findViewById(R.id.countTime).getVisibility());
        // Worked example: the counter reads some n, one second later it reads n - 1, and by the 4
        // s mark it is hidden and the tiles are shown.
        int first = Integer.parseInt(text(game, R.id.countTime));
        idle(1000);
        assertEquals(first - 1, Integer.parseInt(text(game, R.id.countTime)));
        for (Tile t : tiles(game)) {
            assertEquals(View.INVISIBLE, t.getVisibility());
        }
        idle(3000);
        assertEquals(View.GONE, game.findViewById(R.id.countTime).getVisibility());
        // The dealt tiles must hold the sentence's words, each as many times as it occurs; sorting
        // both lists makes the comparison ignore the order the tiles were dealt in.
        List<String> words = words(played(game).getContent()), dealt = new ArrayList<>();
        for (Tile t : tiles(game)) {
            assertEquals(View.VISIBLE, t.getVisibility());
            dealt.add(t.getText().toString());
        }
        assertEquals(sorted(words), sorted(dealt));

        // Five seconds pass on the clock before Start, which both the timer and the post's
        // usertime of 5000 report.
        idle(5000);
        place(game, words, true);
        // The post count taken before Start is the index at which the new post appears.
        int before = posts().size();
        game.findViewById(R.id.start).performClick();

        assertEquals(app.getString(R.string.pick_success), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.uppertextright, mark(game));
        assertEquals(sentence.replace(" ", ""), text(game, R.id.uppertextTV).replace(" ", ""));
        idle(3000);
        // Still 0:05 three seconds after the judgment, so Start stopped the clock.
        assertEquals("0:05", text(game, R.id.timertext));
        await(() -> posts().size() > before);
        // status=1 marks a right order; the wrong case in the next test posts status=0.
        assertTrue(posts().get(before), posts().get(before).contains("sid=" + played(game).getSid()
                + "&userid=0&username=1&userpwd=" + SentenceUtils.md5Hex16("1") + "&usertime=5000&status=1&action=post"));
        // Learn shows the sentence as studied, History reloads the user's sentences with it
        await(() -> learn.getString(R.string.restart_study).equals(text(learn, R.id.learn_start_button)));
        await(() -> mine.getCount() > 0 && mine.getItemAtPosition(0) instanceof Sentence
                && ((Sentence) mine.getItemAtPosition(0)).getSid() == played(game).getSid());
    }

    @Test
    public void skipDealsAtOnceAWrongOrderIsJudgedWrongAndTryAgainDealsAnew() throws Exception {
        PickTileActivity game = start(learn("de"), PickTileActivity.class, 0).get();
        // Skip deals the tiles at once and starts the clock then, so after 6 s the timer reads
        // 0:06 and the later post carries usertime 6000.
        game.findViewById(R.id.skip).performClick();
        assertEquals(View.GONE, game.findViewById(R.id.countTime).getVisibility());
        assertEquals(View.VISIBLE, tiles(game).get(0).getVisibility());
        // the countdown's end does not start the round again
        idle(6000);
        assertEquals("0:06", text(game, R.id.timertext));

        List<String> words = words(played(game).getContent());
        // Reversing the words gives the order the game is expected to judge wrong.
        Collections.reverse(words);
        place(game, words, true);
        int before = posts().size();
        game.findViewById(R.id.start).performClick();
        assertEquals(app.getString(R.string.pick_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.uppertextwrong, mark(game));
        await(() -> posts().size() > before);
        assertTrue(posts().get(before), posts().get(before).contains("&usertime=6000&status=0&action=post"));

        assertEquals(View.VISIBLE, game.findViewById(R.id.tryAgain).getVisibility());
        game.findViewById(R.id.tryAgain).performClick();
        // Try again clears the mark (resource id 0), resets the timer to 0:00 and shows the
        // countdown again; the clock runs only after the new deal, so 2 s after the 4 s countdown
        // it reads 0:02.
        assertEquals(0, mark(game));
        assertEquals("0:00", text(game, R.id.timertext));
        assertEquals(View.VISIBLE, game.findViewById(R.id.countTime).getVisibility());
        idle(4000);
        assertEquals(words.size(), tiles(game).size());
        for (Tile t : tiles(game)) {
            assertEquals(View.VISIBLE, t.getVisibility());
        }
        idle(2000);
        assertEquals("0:02", text(game, R.id.timertext));
    }

    @Test
    public void offlineTheResultIsKeptPendingAndLearnsSyncSendsItLater() throws Exception {
        PickTileActivity game = start(learn("ru"), PickTileActivity.class, 0).get();
        // The network is cut after the game has its sentence, so only the result's post meets it.
        network(false);
        game.findViewById(R.id.skip).performClick();
        idle(7000);
        place(game, words(played(game).getContent()), true);
        int before = posts().size();
        game.findViewById(R.id.start).performClick();
        assertEquals(app.getString(R.string.neterr), ShadowToast.getTextOfLatestToast());
        // The result is kept in today's row for the language: update 1 marks it pending, result 1
        // is the right order, and the study duration is the 7000 ms that passed after Skip.
        Sentence row = new SentenceDao(app).getSentenceByDate("ru", SentenceUtils.getTodayDateString());
        assertEquals(played(game).getSid(), row.getSid());
        assertEquals(1, row.getUpdate());
        assertEquals(1, row.getResult());
        assertEquals(7000, row.getStudyDuration());

        // back online, the next start of Learn sends it as a live post would, and it is no longer pending
        network(true);
        // Learn's load and its sync run side by side, and the load's save rewrites the whole row;
        // the stand-in answers the load after the sync's post, as a slow network would
        HttpHandler[] host = new HttpHandler[1];
        // host[0] receives the handler the wrapper replaces, so the wrapper, a lambda that cannot
        // capture a variable assigned after it, can pass each exchange on to it, and finally can
        // put it back.
        host[0] = StubServer.handle("api.dailysentence.example", exchange -> {
            // A gettoday request is held while no new post has arrived, for at most 500 × 10 ms =
            // 5 s; other requests pass straight through.
            for (int i = 0; i < 500 && posts().size() == before && exchange.getRequestURI().toString().contains("gettoday"); i++) {
                sleep(10);
            }
            host[0].handle(exchange);
        });
        try {
            learn("ru");
        } finally {
            StubServer.handle("api.dailysentence.example", host[0]);
        }
        await(() -> posts().size() > before);
        assertTrue(posts().get(before), posts().get(before).contains("sid=" + played(game).getSid()
                + "&userid=0&username=1&userpwd=" + SentenceUtils.md5Hex16("1") + "&usertime=7000&status=1&action=post"));
        // Once the sync's post has gone out, the row is no longer marked pending.
        await(() -> new SentenceDao(app).getSentenceByDate("ru", SentenceUtils.getTodayDateString()).getUpdate() != 1);
    }

    @Test
    public void pausingAndResumingKeepsTheClockWhereItWas() throws Exception {
        clockKeepsItsPlace(PickTileActivity.class, 0);
    }

    /** Background and back (state saved), then paused only: the clock reads what it read before and runs on. */
    static void clockKeepsItsPlace(Class<? extends BaseActivity> type, int autodo) throws Exception {
        ActivityController<? extends BaseActivity> game = start(learn("jp"), type, autodo);
        game.get().findViewById(R.id.skip).performClick();
        idle(5000);
        // Paused, stopped and its state saved as when the app goes to the background; the 30 s
        // that then pass must not reach the clock.
        game.pause().stop().saveInstanceState(new Bundle());
        idle(30000);
        game.restart().start().resume();
        idle(0);
        // 0:05, not 0:35: only the 5 s before stopping count, and the next 5 s bring it to 0:10.
        assertEquals("0:05", text(game.get(), R.id.timertext));
        idle(5000);
        assertEquals("0:10", text(game.get(), R.id.timertext));
        // A pause alone, without stop, must hold the clock the same way: the 20 s spent paused add
        // nothing.
        game.pause();
        idle(20000);
        game.resume();
        idle(0);
        assertEquals("0:10", text(game.get(), R.id.timertext));
        // and it runs on from there
        idle(5000);
        assertEquals("0:15", text(game.get(), R.id.timertext));
    }

    /**
     * HttpHandler.handle can't throw InterruptedException, so an interrupt cuts the wait short and
     * is set again on the thread instead of being lost.
     */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Returns a sorted copy, leaving list as it was and keeping duplicates.
     */
    static List<String> sorted(List<String> list) {
        List<String> copy = new ArrayList<>(list);
        Collections.sort(copy);
        return copy;
    }
}
