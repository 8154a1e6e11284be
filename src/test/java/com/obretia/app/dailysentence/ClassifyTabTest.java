/*
 * Exercises the classify tab inside the main tab activity against the stub servers, set up by
 * TabRun before each test and restored after. open taps into the tab, a language and a category,
 * then waits for the first page; rows keeps the adapter's non-null items, and served re-reads what
 * the stub answers for a category page so shown can be compared with it. The tests cover twelve
 * rows per page with the next page loaded at the list's end, refresh and scroll-to-top, a row's
 * audio and opening Learn on it, a retry after a broken audio download, and offline lists read
 * from the database.
 */
package com.obretia.app.dailysentence;

import static com.obretia.app.dailysentence.LearnTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.obretia.app.dailysentence.model.Sentence;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import standin.StubServer;

@RunWith(StartHost.Runner.class)
@Config(shadows = {StartHost.SandboxFlags.class, StartHost.EmbeddedParent.class})
public class ClassifyTabTest {
    // These three are set by open and read by every helper, so open must run first in each test.
    private MainTabActivity main;
    private ClassifyActivity classify;
    private ListView list;

    @Before
    public void device() throws Exception {
        TabRun.freshDevice();
    }

    @After
    public void servers() {
        TabRun.restoreServers();
    }

    /** The classify tab, with the category of button id opened and its first page in. */
    private void open(int language, int category) throws Exception {
        main = TabRun.start().get();
        classify = TabRun.tab("ClassifyActivity");
        main.findViewById(R.id.rel_tab_2).performClick();
        classify.findViewById(language).performClick();
        classify.findViewById(category).performClick();
        list = classify.findViewById(R.id.classifylist);
        // Loading is asynchronous, so the test waits for the first sentences instead of reading
        // the list at once.
        TabRun.await(() -> rows().size() > 0);
    }

    // Null adapter items are skipped, so counts and indexes here are of sentences only.
    private List<Sentence> rows() {
        List<Sentence> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) != null) {
                rows.add((Sentence) list.getAdapter().getItem(i));
            }
        }
        return rows;
    }

    // Builds the same query the tab sends, with the category URL-encoded as UTF-8 and a page size
    // of 12, and returns the sentence texts the stub answers; checked exceptions become
    // IllegalStateException so the method can be called inside await's BooleanSupplier, which
    // cannot throw them.
    private static List<String> served(String lang, String cate, int page) {
        List<String> texts = new ArrayList<>();
        try {
            JSONArray served = new JSONArray(TabRun.served("userid=0&lang=" + lang + "&action=getformer&cate="
                    + URLEncoder.encode(cate, "UTF-8") + "&page=" + page + "&pagesize=12"));
            for (int i = 0; i < served.length(); i++) {
                texts.add(served.getJSONObject(i).getString("sentence"));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return texts;
    }

    private List<String> shown() {
        List<String> texts = new ArrayList<>();
        rows().forEach(s -> texts.add(s.getText()));
        return texts;
    }

    /** The list comes to rest at its end, as after a fling. */
    private void scrollToEnd() {
        // setSelection moves the list but does not report a scroll-state change, so after layout
        // the list's private scroll listener is fetched by reflection and told the scroll went
        // idle, as the end of a fling would.
        list.setSelection(list.getCount() - 1);
        TabRun.idle();
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void aCategoryListsTwelvePerPageLoadsTheNextAtTheEndRefreshesAndScrollsToTop() throws Exception {
        open(R.id.toEn, R.id.btn_en_1);
        assertEquals("英语 · 初级口语", text(classify, R.id.classifytext));
        assertEquals(served("en", "初级口语", 1), shown());
        // Back returns to the language and category buttons so another category can be chosen.
        classify.findViewById(R.id.btnBack).performClick();

        classify.findViewById(R.id.toJp).performClick();
        classify.findViewById(R.id.btn_jp_3).performClick();
        TabRun.await(() -> shown().equals(served("jp", "日常口语", 1)));
        assertEquals(12, rows().size());
        scrollToEnd();
        // Thirteen rows means the second page was appended after the first twelve; its first
        // sentence must be at index 12.
        TabRun.await(() -> rows().size() == 13);
        assertEquals(served("jp", "日常口语", 2).get(0), rows().get(12).getText());

        // The request count before refresh lets the refresh request be found by index among
        // everything the stub has recorded.
        int before = StubServer.requests("api.dailysentence.example").size();
        classify.findViewById(R.id.btnRefresh).performClick();
        TabRun.await(() -> rows().size() == 12);
        // Refresh asks for page 1 again, so the appended row is dropped and the list holds twelve
        // rows.
        assertTrue(StubServer.requests("api.dailysentence.example").get(before).uri.contains("page=1&pagesize=12"));
        scrollToEnd();
        TabRun.await(() -> rows().size() == 13);
        // Row 11 is selected so the list is scrolled away from the top before totop is tapped;
        // afterwards the first visible row is 0 and the button is hidden.
        list.setSelection(11);
        TabRun.idle();
        classify.findViewById(R.id.totop).performClick();
        TabRun.idle();
        assertEquals(0, list.getFirstVisiblePosition());
        assertEquals(View.GONE, classify.findViewById(R.id.totop).getVisibility());
    }

    @Test
    public void aRowPlaysItsAudioAndOpensLearnOnThatSentence() throws Exception {
        open(R.id.toJp, R.id.btn_jp_3);
        Sentence first = rows().get(0);
        // The media entry gives the shadow player a 3000 ms clip at the row's cache path (CACHE/jp
        // plus pubDate plus .dat), so playback can start; the speaker icon replacing the audio
        // icon marks it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TabRun.CACHE + "/jp" + first.getPubDate() + ".dat"),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        list.getChildAt(0).findViewById(R.id.audio_icon).performClick();
        TabRun.await(() -> list.getChildAt(0).findViewById(R.id.speak_icon).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.audio_icon).getVisibility());

        // the sentence a guest read, from an English learn screen
        int guest = 0;
        // The row is found by its text; if no row had it, the index would run past the end and
        // fail the test.
        while (!rows().get(guest).getText().equals("おやすみなさい。")) {
            guest++;
        }
        // Deleting the cached picture makes Learn fetch it again, which the img.example stub then
        // records.
        new File(TabRun.CACHE, "520210.hjpng").delete();
        list.performItemClick(list.getChildAt(guest), guest, guest);
        LearnActivity learn = TabRun.tab("LearnActivity");
        TabRun.await(() -> text(learn, R.id.sentenceText).equals("おやすみなさい。"));
        TabRun.idle();
        // Tapping the row also switches the pager back to page 0, where Learn lives.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.vPager)).getCurrentItem());
        JSONObject served = TabRun.servedSentence("action=get&userid=0&lang=jp&pubdate=" + rows().get(guest).getPubDate());
        assertEquals(served.getString("speaker"), text(learn, R.id.reader));
        assertEquals(served.getString("trans"), text(learn, R.id.transText));
        TabRun.await(() -> StubServer.requests("img.example").stream().anyMatch(r -> r.uri.endsWith("/02/10/520210.jpg")));
    }

    @Test
    public void aRowWhoseAudioCouldNotBeFetchedPlaysOnTheNextTap() throws Exception {
        open(R.id.toJp, R.id.btn_jp_3);
        // the download breaks off after 10 of its 1000 bytes
        TabRun.audioFailsThenPlays(() -> list.getChildAt(0), TabRun.CACHE + "/jp" + rows().get(0).getPubDate() + ".dat", exchange -> {
            exchange.sendResponseHeaders(200, 1000);
            exchange.getResponseBody().write(new byte[10]);
            exchange.close();
        });
    }

    @Test
    public void offlineACategoryComesFromTheDbByType() throws Exception {
        open(R.id.toJp, R.id.btn_jp_3);
        scrollToEnd();
        TabRun.await(() -> rows().size() == 13);
        List<String> online = shown();
        classify.findViewById(R.id.btnBack).performClick();
        classify.findViewById(R.id.btn_jp_1).performClick();
        // Waiting until the first online sentence is gone confirms the other category replaced the
        // list before going offline.
        TabRun.await(() -> rows().size() > 0 && !shown().contains(online.get(0)));
        classify.findViewById(R.id.btnBack).performClick();

        TabRun.network(false);
        classify.findViewById(R.id.btn_jp_3).performClick();
        TabRun.await(() -> shown().contains(online.get(0)));
        assertEquals(online, shown());
    }
}
