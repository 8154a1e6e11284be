/*
 * Tests the my-sentences history tab in the main tab activity against the stub servers. studied
 * posts a result through SentenceApi as a finished game does, so the stub holds results before the
 * tab opens. The tests cover twenty rows per page with the next page loaded at the list's end and
 * an all-loaded toast, the language choice, a reload on the user-data broadcast, calendar marks
 * per language with a day tap opening Learn, an audio retry after a failed fetch, and closing the
 * ad strip for the day.
 */
package com.obretia.app.dailysentence;

import static com.obretia.app.dailysentence.LearnTabTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.obretia.app.dailysentence.model.Sentence;
import com.obretia.app.dailysentence.sentence.SentenceApi;
import com.obretia.app.dailysentence.util.SentenceUtils;
import com.obretia.app.dailysentence.view.CalendarView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(StartHost.Runner.class)
@Config(shadows = {StartHost.SandboxFlags.class, StartHost.EmbeddedParent.class})
public class HistoryTabTest {
    private MainTabActivity main;
    private SentenceHistroyActivity history;
    private ListView list;

    @Before
    public void device() throws Exception {
        TabRun.freshDevice();
    }

    @After
    public void servers() {
        TabRun.restoreServers();
    }

    /** The user's result for the sentence of day in lang, posted as the game posts it. */
    private static void studied(LocalDate day, int lang, int status) {
        // The sentence id is the day's BASIC_ISO_DATE digits times ten plus lang, so lang 1
        // (Japanese) puts a 1 after the eight date digits and lang 0 (English) a 0; status 1 shows
        // as correct, 0 as failed.
        int sid = Integer.parseInt(day.format(DateTimeFormatter.BASIC_ISO_DATE)) * 10 + lang;
        SentenceApi.postSentenceStatus(sid, 0, "1", "x", 20000, status);
    }

    private void openHistory() throws Exception {
        main = TabRun.start().get();
        // The tab's activity is looked up before the tab is tapped, and the list is read only
        // after the looper has idled.
        history = TabRun.tab("SentenceHistroyActivity");
        main.findViewById(R.id.rel_tab_3).performClick();
        TabRun.idle();
        list = history.findViewById(R.id.historyList);
    }

    // Null adapter items are not counted, so the count is of results only.
    private int rows() {
        int rows = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows += list.getAdapter().getItem(i) == null ? 0 : 1;
        }
        return rows;
    }

    /** Scrolls the list to its last row and lets it settle there. */
    private void toTheEnd() {
        // The history activity is itself the list's scroll listener, so after the selection
        // settles its callback is called directly to report the idle state setSelection does not
        // send.
        list.setSelection(list.getCount() - 1);
        TabRun.idle();
        history.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void mySentencesShowEachResultTwentyPerPageInTheChosenLanguage() throws Exception {
        // Days 0 to 2 are English and days 3 to 24 Japanese, giving 3 and 22 results; the status
        // alternates with the day's parity, so both icons appear.
        for (int day = 0; day < 25; day++) {
            studied(LocalDate.now().minusDays(day), day < 3 ? 0 : 1, day % 2);
        }
        openHistory();
        TabRun.await(() -> rows() == 3);
        for (int i = 0; i < 3; i++) {
            Sentence row = (Sentence) list.getAdapter().getItem(i);
            assertEquals("en", row.getLang());
            int icon = row.getResult() == 1 ? R.drawable.icon_correct : R.drawable.icon_failed;
            assertEquals(icon, shadowOf(list.getChildAt(i).findViewById(R.id.history_iconResult).getBackground())
                    .getCreatedFromResId());
        }

        history.findViewById(R.id.btn_langset).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Of the 22 Japanese results the first page shows 20, the end scroll adds the last 2, and
        // one more end scroll finds nothing and shows the allload toast.
        TabRun.await(() -> rows() == 20);
        assertEquals("日语", text(history, R.id.btn_langset));
        toTheEnd();
        TabRun.await(() -> rows() == 22);
        assertEquals("jp", ((Sentence) list.getAdapter().getItem(21)).getLang());
        toTheEnd();
        assertEquals(history.getString(R.string.allload), ShadowToast.getTextOfLatestToast());

        // two more games; the finished game's broadcast reloads the list and paging starts again
        studied(LocalDate.now().minusDays(25), 1, 1);
        studied(LocalDate.now().minusDays(26), 1, 1);
        // With 24 Japanese results the reload again shows 20, and one end scroll brings all 24.
        history.sendBroadcast(new Intent(SentenceUtils.flashUserDataChangedAction));
        TabRun.await(() -> rows() == 20);
        toTheEnd();
        TabRun.await(() -> rows() == 24);
    }

    @Test
    public void theCalendarMarksStudiedDaysOfTheChosenLanguageAndADayTapOpensLearnOnIt() throws Exception {
        // The previous month is used so every studied day lies in the past whatever today is.
        LocalDate month = LocalDate.now().withDayOfMonth(1).minusMonths(1);
        studied(month.withDayOfMonth(3), 1, 1);
        studied(month.withDayOfMonth(4), 1, 0);
        studied(month.withDayOfMonth(5), 1, 1);
        // Day 6 is English, so it must stay unmarked once Japanese is chosen.
        studied(month.withDayOfMonth(6), 0, 1);
        openHistory();
        history.findViewById(R.id.btn_langset).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        history.findViewById(R.id.btnCanlendarText).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        CalendarView calendar = popup.findViewById(R.id.calendar);
        View progress = popup.findViewById(R.id.circleProgressBar);
        TabRun.await(() -> progress.getVisibility() == View.GONE);
        // btnLeft moves the calendar to the previous month, which loads its marks again, hence the
        // second wait for the progress bar.
        popup.findViewById(R.id.btnLeft).performClick();
        // dayMarks holds one entry per day at index day minus 1: -1 for a day of the month without
        // a result, the status for a studied day, and 0 past the month's end; day 3 correct
        // becomes index 2 equal to 1.
        int[] marks = new int[31];
        Arrays.fill(marks, 0, month.lengthOfMonth(), -1);
        marks[2] = 1;
        marks[3] = 0;
        marks[4] = 1;
        TabRun.await(() -> progress.getVisibility() == View.GONE);
        assertArrayEquals(marks, calendar.dayMarks);

        // weekday value mod 7 puts Sunday in column 0; adding 4 reaches day 5, and one row is
        // added for the header. If the 1st is a Wednesday (3), cell is 7: column 0, second week
        // row, so y lands in grid row 2.
        int cell = month.getDayOfWeek().getValue() % 7 + 4, w = calendar.getWidth() / 7, h = calendar.getHeight() / 7;
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, cell % 7 * w + w / 2,
                (cell / 7 + 1) * h + h / 2, 0));
        LearnActivity learn = TabRun.tab("LearnActivity");
        // readertitle shows the ISO date of the sentence Learn loaded, here day 5 of that month.
        TabRun.await(() -> text(learn, R.id.readertitle).equals(month.withDayOfMonth(5).toString()));
        TabRun.idle();
        JSONObject served = TabRun.servedSentence("action=get&userid=0&lang=jp&pubdate="
                + month.withDayOfMonth(5).format(DateTimeFormatter.BASIC_ISO_DATE));
        assertEquals(served.getString("trans"), text(learn, R.id.transText));
        // Tapping a day also switches the pager back to Learn on page 0.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.vPager)).getCurrentItem());
    }

    @Test
    public void aRowWhoseAudioCouldNotBeFetchedPlaysOnTheNextTap() throws Exception {
        LocalDate day = LocalDate.now().minusDays(1);
        studied(day, 0, 1);
        openHistory();
        TabRun.await(() -> rows() == 1);
        // A 404 with length -1 sends no body, so the first fetch of the row's audio fails before
        // the helper's second tap.
        TabRun.audioFailsThenPlays(() -> list.getChildAt(0), TabRun.CACHE + "/en" + day.format(DateTimeFormatter.BASIC_ISO_DATE) + ".dat",
                exchange -> exchange.sendResponseHeaders(404, -1));
    }

    @Test
    public void closingTheAdStripHidesItForTheDay() throws Exception {
        openHistory();
        View ad = history.findViewById(R.id.library_ad);
        // The activity decides the strip's visibility when the list settles, so the callback is
        // called before each check.
        history.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(View.VISIBLE, ad.getVisibility());
        ((ViewGroup) ad).getChildAt(1).performClick();
        assertEquals(View.GONE, ad.getVisibility());
        // Closing stores today's date under ad_date in the "key" preferences; the next scroll-idle
        // check then keeps the strip hidden.
        assertEquals(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE),
                history.getSharedPreferences("key", 0).getString("ad_date", null));
        history.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(View.GONE, ad.getVisibility());
    }
}
