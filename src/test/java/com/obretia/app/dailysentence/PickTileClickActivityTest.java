/*
 * Plays the same tile game in PickTileClickActivity, where tiles are placed by tapping. Here place
 * is called with false where the drag test passes true, and the game is started with 1 in place of
 * 0. One test plays the right order online and checks the toast, mark, timer and post, plus the
 * updates in Learn and History. Another plays a reversed order offline and checks the row kept
 * pending with result 0. The third reuses the pause and stop clock check.
 */
package com.obretia.app.dailysentence;

import static com.obretia.app.dailysentence.Games.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.ListView;

import com.obretia.app.dailysentence.model.Sentence;
import com.obretia.app.dailysentence.sentence.db.SentenceDao;
import com.obretia.app.dailysentence.util.SentenceUtils;
import com.obretia.app.dailysentence.view.Tile;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PickTileClickActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        reset();
    }

    @Test
    public void countdownThenTappingTheTilesInOrderIsJudgedRightTimedPostedAndAnnounced() throws Exception {
        LearnActivity learn = learn("sp");
        SentenceHistroyActivity history = Robolectric.buildActivity(SentenceHistroyActivity.class).setup().get();
        ListView mine = history.findViewById(R.id.historyList);
        await(() -> history.findViewById(R.id.history_bar).getVisibility() == View.GONE);
        PickTileClickActivity game = start(learn, PickTileClickActivity.class, 1).get();
        assertEquals(View.VISIBLE, game.findViewById(R.id.countTime).getVisibility());
        assertEquals(View.INVISIBLE, tiles(game).get(0).getVisibility());
        // The countdown ends by the 4 s mark, when every word of the sentence has its own tile.
        idle(4000);
        assertEquals(View.GONE, game.findViewById(R.id.countTime).getVisibility());
        List<String> words = words(played(game).getContent());
        assertEquals(words.size(), tiles(game).size());
        for (Tile t : tiles(game)) {
            assertEquals(View.VISIBLE, t.getVisibility());
        }

        // Eight seconds of play: the timer still reads 0:08 two seconds after Start, and the post
        // carries usertime 8000.
        idle(8000);
        place(game, words, false);
        int before = posts().size();
        game.findViewById(R.id.start).performClick();
        assertEquals(app.getString(R.string.pick_success), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.uppertextright, mark(game));
        idle(2000);
        assertEquals("0:08", text(game, R.id.timertext));
        await(() -> posts().size() > before);
        // This post carries an empty username and md5Hex16 of the empty string, where the drag
        // test's post carries 1.
        assertTrue(posts().get(before), posts().get(before).contains("sid=" + played(game).getSid()
                + "&userid=0&username=&userpwd=" + SentenceUtils.md5Hex16("") + "&usertime=8000&status=1&action=post"));
        // Learn shows the sentence as studied, History reloads the user's sentences with it
        await(() -> learn.getString(R.string.restart_study).equals(text(learn, R.id.learn_start_button)));
        await(() -> mine.getCount() > 0 && mine.getItemAtPosition(0) instanceof Sentence
                && ((Sentence) mine.getItemAtPosition(0)).getSid() == played(game).getSid());
    }

    @Test
    public void aWrongOrderOfflineIsJudgedWrongAndKeptPending() throws Exception {
        PickTileClickActivity game = start(learn("en"), PickTileClickActivity.class, 1).get();
        network(false);
        game.findViewById(R.id.skip).performClick();
        idle(3000);
        List<String> words = words(played(game).getContent());
        Collections.reverse(words);
        place(game, words, false);
        game.findViewById(R.id.start).performClick();
        assertEquals(R.drawable.uppertextwrong, mark(game));
        assertEquals(View.VISIBLE, game.findViewById(R.id.tryAgain).getVisibility());
        // With the network cut, the wrong result is kept in today's row: update 1 for pending,
        // result 0 for the wrong order, and 3000 ms, the time played after Skip.
        Sentence row = new SentenceDao(app).getSentenceByDate("en", SentenceUtils.getTodayDateString());
        assertEquals(played(game).getSid(), row.getSid());
        assertEquals(1, row.getUpdate());
        assertEquals(0, row.getResult());
        assertEquals(3000, row.getStudyDuration());
    }

    @Test
    public void pausingAndResumingKeepsTheClockWhereItWas() throws Exception {
        PickTileActivityTest.clockKeepsItsPlace(PickTileClickActivity.class, 1);
    }
}
