/*
 * Tests the Learn tab in the main tab activity against the stub servers, with a fresh device
 * before each test and the servers restored after. It covers today's sentence and its cached
 * avatar, reading from the database offline with an offline result uploaded once back online,
 * audio download and its animation, earlier dates through change and the calendar with later dates
 * refused, and the language choice and the start button's game. text and assertShows are static so
 * the other tab tests can use them; startLearn returns once the sentence text is filled.
 */
package com.obretia.app.dailysentence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obretia.app.dailysentence.model.Sentence;
import com.obretia.app.dailysentence.sentence.SentenceApi;
import com.sun.net.httpserver.HttpHandler;
import com.obretia.app.dailysentence.view.CalendarView;

import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import standin.StubServer;

@RunWith(StartHost.Runner.class)
@Config(shadows = {StartHost.SandboxFlags.class, StartHost.EmbeddedParent.class})
public class LearnTabTest {

    @Before
    public void device() throws Exception {
        TabRun.freshDevice();
    }

    @After
    public void servers() {
        TabRun.restoreServers();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The shown text carries the served one's words, its study brackets dropped. */
    static void assertShows(String served, String shown) {
        // Served text carries brackets, whitespace and the ideographic space U+3000 that the shown
        // text may not; stripping both sides lets "[How are] you" and "How are you" both compare
        // as "Howareyou".
        assertEquals(served.replaceAll("[\\[\\]\\s\u3000]", ""), shown.replaceAll("\\s", ""));
    }

    private static LearnActivity startLearn() throws Exception {
        TabRun.start();
        LearnActivity learn = TabRun.tab("LearnActivity");
        TabRun.await(() -> text(learn, R.id.sentenceText).length() > 0);
        return learn;
    }

    @Test
    public void todaysSentenceShowsThenComesFromTheDbOfflineAndAnOfflineResultIsSentWhenBack() throws Exception {
        JSONObject today = TabRun.servedSentence("action=gettoday&userid=0&lang=en");
        ActivityController<MainTabActivity> run = TabRun.start();
        LearnActivity learn = TabRun.tab("LearnActivity");
        TabRun.await(() -> text(learn, R.id.sentenceText).length() > 0);
        String date = today.getString("date");
        // The date shown in three views must read as the served date string when joined.
        assertEquals(date, text(learn, R.id.mYear) + text(learn, R.id.mMonth) + text(learn, R.id.mDay));
        assertShows(today.getString("sentence"), text(learn, R.id.sentenceText));
        assertEquals(today.getString("trans"), text(learn, R.id.transText));
        assertEquals(today.getString("creator"), text(learn, R.id.reader));
        String creator = today.getString("creatorid");
        // A drawable id of -1 means the avatar was not set from a resource, so the loaded image
        // replaced the default; the creator's .hjpng cache file must then be non-empty.
        TabRun.await(() -> shadowOf(((ImageView) learn.findViewById(R.id.head_icon)).getDrawable())
                .getCreatedFromResId() == -1);
        assertTrue(new File(TabRun.CACHE, creator + ".hjpng").length() > 0);
        // Full teardown so the next start builds a fresh main activity.
        run.pause().stop().destroy();

        // offline: the game's result is kept for upload, and the sentence comes from the DB with its note
        TabRun.network(false);
        // Posting with the network off is expected to keep the result locally for a later upload.
        SentenceApi.postSentenceStatus(today.getInt("sid"), 0, "1", "x", 12345, 1);
        run = TabRun.start();
        LearnActivity offline = TabRun.tab("LearnActivity");
        TabRun.await(() -> text(offline, R.id.sentenceText).length() > 0);
        assertShows(today.getString("sentence"), text(offline, R.id.sentenceText));
        String note = text(offline, R.id.sentencePointText);
        // The note shows the stored time 12345 as 12.345' beside the served sentence point,
        // proving the row came from the database with the offline result.
        assertTrue(note, note.contains("12.345'") && note.contains(today.getString("sentencepoint")));
        run.pause().stop().destroy();

        // back online, with a slow update check ahead of the upload in the task queue
        TabRun.network(true);
        // The handler in place is taken out and kept so the wrapper can delay only
        // mobile_Update.ashx by 1500 ms and then pass every request on to it unchanged.
        HttpHandler api = StubServer.handle("api.dailysentence.example", null);
        StubServer.handle("api.dailysentence.example", exchange -> {
            try {
                Thread.sleep(exchange.getRequestURI().getPath().endsWith("mobile_Update.ashx") ? 1500 : 0);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            api.handle(exchange);
        });
        // Requests before this start are skipped, so only an upload made by this start satisfies
        // the wait.
        int before = StubServer.requests("api.dailysentence.example").size();
        TabRun.start();
        TabRun.await(() -> StubServer.requests("api.dailysentence.example").stream().skip(before)
                .anyMatch(r -> r.uri.contains("action=post")));
        // The stub now reports the result sent after reconnecting: status "1" and time 12345.
        JSONObject kept = TabRun.servedSentence("action=get&userid=0&lang=en&pubdate=" + date);
        assertEquals("1", kept.getString("status"));
        assertEquals(12345, kept.getInt("time"));
    }

    @Test
    public void audioDownloadsToItsCacheFileAndPlaysWhileTheIconAnimates() throws Exception {
        JSONObject today = TabRun.servedSentence("action=gettoday&userid=0&lang=en");
        // The cache file (en plus date plus .dat) is deleted so the audio must be downloaded
        // again.
        File cached = new File(TabRun.CACHE, "en" + today.getString("date") + ".dat");
        cached.delete();
        // autoread 1 makes Learn play the audio by itself once loaded, with no tap.
        RuntimeEnvironment.getApplication().getSharedPreferences("hj_userinfo", 0).edit().putInt("autoread", 1).commit();
        // A 3000 ms clip is registered for the cache path so the shadow player can play the
        // downloaded file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        LearnActivity learn = startLearn();
        View speak = learn.findViewById(R.id.speak_icon);
        TabRun.await(() -> speak.getVisibility() == View.VISIBLE);
        byte[] served = new URL(today.getString("audio")).openStream().readAllBytes();
        // The cache file must be exactly as long as the bytes the audio address serves.
        assertEquals(served.length, cached.length());
        assertEquals(View.GONE, learn.findViewById(R.id.audio_icon).getVisibility());
        AnimationDrawable frames = (AnimationDrawable) speak.getBackground();
        // At 1100 ms the clip is still playing and the speaker animation runs; three seconds more
        // pass the 3000 ms end, after which the icons swap back and the animation stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(frames.isRunning());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, speak.getVisibility());
        assertEquals(View.VISIBLE, learn.findViewById(R.id.audio_icon).getVisibility());
        assertFalse(frames.isRunning());
    }

    /** Taps the calendar's cell at the centre of bounds. */
    private static void tap(CalendarView calendar, int x, int y) {
        // Only an ACTION_UP is sent, with no ACTION_DOWN before it; the looper is idled so the
        // tap's effects land before the caller checks.
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        TabRun.idle();
    }

    @Test
    public void changeAndTheCalendarLoadEarlierDatesAndRefuseLaterOnes() throws Exception {
        LearnActivity learn = startLearn();
        String today = text(learn, R.id.readertitle);
        learn.findViewById(R.id.btnChange).performClick();
        TabRun.await(() -> !text(learn, R.id.readertitle).equals(today));
        // ISO dates sort as strings, so a lower readertitle means an earlier day was loaded.
        assertTrue(text(learn, R.id.readertitle).compareTo(today) < 0);

        ((View) learn.findViewById(R.id.mDay).getParent()).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        CalendarView calendar = popup.findViewById(R.id.calendar);
        TabRun.idle();
        // From the current month, moving forward is refused with the next_error toast.
        popup.findViewById(R.id.btRight).performClick();
        assertEquals(learn.getString(R.string.next_error), ShadowToast.getTextOfLatestToast());
        popup.findViewById(R.id.btnLeft).performClick();
        LocalDate month = LocalDate.now().withDayOfMonth(1).minusMonths(1);
        assertEquals(month.getYear() + "-" + month.getMonthValue(), ((TextView) popup.findViewById(R.id.btCenter)).getText());
        // day 11: row and column from the weekday of the 1st, Sunday first
        int cell = month.getDayOfWeek().getValue() % 7 + 10, w = calendar.getWidth() / 7, h = calendar.getHeight() / 7;
        tap(calendar, cell % 7 * w + w / 2, (cell / 7 + 1) * h + h / 2);
        String day = month.withDayOfMonth(11).toString();
        TabRun.await(() -> text(learn, R.id.readertitle).equals(day));
        JSONObject served = TabRun.servedSentence("action=get&userid=0&lang=en&pubdate="
                + month.withDayOfMonth(11).format(DateTimeFormatter.BASIC_ISO_DATE));
        assertShows(served.getString("sentence"), text(learn, R.id.sentenceText));

        // the cell after today's: a later day of this month is refused with its message
        ((View) learn.findViewById(R.id.mDay).getParent()).performClick();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        CalendarView now = window.getContentView().findViewById(R.id.calendar);
        TabRun.idle();
        Rect todayCell = now.today.getBounds();
        // When today sits in the last column, the next day wraps to column 0 one row down, so the
        // tap goes there.
        boolean lastColumn = todayCell.right + w > now.getWidth();
        tap(now, lastColumn ? w / 2 : todayCell.centerX() + w, todayCell.centerY() + (lastColumn ? h : 0));
        // When tomorrow is the 1st, the tapped cell is outside this month and no toast is checked;
        // the date must stay unchanged in every case.
        if (LocalDate.now().plusDays(1).getDayOfMonth() > 1) {
            assertEquals(learn.getString(R.string.error_contentnotavail), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(day, text(learn, R.id.readertitle));
    }

    @Test
    public void theLanguageChoiceReloadsInThatLanguageAndStartOpensTheGameOfTheAutodoPref() throws Exception {
        LearnActivity learn = startLearn();
        learn.findViewById(R.id.btn_langset).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // The wait needs both the button text and a sentence holding kana (U+3040 to U+30FF), so
        // the Japanese sentence has loaded.
        TabRun.await(() -> text(learn, R.id.btn_langset).equals("日语") && text(learn, R.id.sentenceText).matches(
                "(?s).*[\u3040-\u30ff].*"));
        // Learn is embedded in the main tab activity, so the game start is recorded on its parent.
        MainTabActivity main = (MainTabActivity) learn.getParent();
        learn.findViewById(R.id.learn_start_button).performClick();
        Intent game = shadowOf(main).getNextStartedActivity();
        // Without autodo set, the start button opens the drag game with the shown Japanese
        // sentence.
        assertEquals(PickTileActivity.class.getName(), game.getComponent().getClassName());
        Sentence chosen = (Sentence) game.getSerializableExtra("sentence");
        assertEquals("jp", chosen.getLang());
        assertShows(chosen.getText(), text(learn, R.id.sentenceText));

        // autodo 1 switches the start button to the tap game.
        learn.getSharedPreferences("hj_userinfo", 0).edit().putInt("autodo", 1).commit();
        learn.findViewById(R.id.learn_start_button).performClick();
        assertEquals(PickTileClickActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
