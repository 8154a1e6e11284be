/*
 * Plays PickTileActivity through the Games helpers after another user's result has been posted
 * straight to the API. The test then opens UserRankingActivity from the finished game's button. It
 * checks the two ranked rows, waits for their avatars to load, and checks that clicking a row
 * opens that user's page. setUp calls reset before each test.
 */
package com.obretia.app.dailysentence;

import static com.obretia.app.dailysentence.Games.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserRankingActivityTest {

    @Before
    public void setUp() throws Exception {
        reset();
    }

    @Test
    public void aFinishedGamesRankingListsTheDaysUsersWithTheNewResultAndOpensAUsersPage() throws Exception {
        PickTileActivity game = start(learn("kr"), PickTileActivity.class, 0).get();
        // another player finished today's sentence faster
        HttpURLConnection other = (HttpURLConnection) new URL("http://api.dailysentence.example/app/api/"
                + "mobile_BuloDaySentence.ashx?sid=" + played(game).getSid()
                + "&userid=7&username=lily&userpwd=x&usertime=3000&status=1&action=post").openConnection();
        // The other user's time of 3000 ms is accepted, and it ranks first below.
        assertEquals(200, other.getResponseCode());
        game.findViewById(R.id.skip).performClick();
        idle(6000);
        place(game, words(played(game).getContent()), true);
        int before = posts().size();
        game.findViewById(R.id.start).performClick();
        // Placing the words and pressing start posts the player's result; the wait lasts until the
        // post count rises.
        await(() -> posts().size() > before);

        game.findViewById(R.id.showUserRankBtn).performClick();
        Intent next = shadowOf(game).getNextStartedActivity();
        UserRankingActivity ranking = Robolectric.buildActivity(UserRankingActivity.class, next).setup().get();
        ListView list = ranking.findViewById(R.id.rankList);
        // Two rows are expected: the other user and this player.
        await(() -> list.getChildCount() == 2);
        assertEquals(View.GONE, ranking.findViewById(R.id.rank_bar).getVisibility());
        // Times are shown in seconds with a prime mark, so 3000 ms becomes "3.0'". The player
        // ranks second with the slower time.
        String[][] rows = {{"1", "lily", "3.0'"}, {"2", "1", "6.0'"}};
        for (int i = 0; i < rows.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(rows[i][0], text(row, R.id.txtNum));
            assertEquals(rows[i][1], text(row, R.id.txtUserName));
            assertEquals(rows[i][2], text(row, R.id.txtActionTime));
            ImageView avatar = row.findViewById(R.id.userIcon);
            await(() -> avatar.getDrawable() instanceof BitmapDrawable);
        }
        // At least one avatar must have been fetched from the image host. The failure message
        // lists every request that host received.
        assertTrue(StubServer.requests("img.example").toString(), StubServer.requests("img.example").stream()
                .anyMatch(r -> r.uri.equals("/avatar/0.png")));

        // Clicking position 1, the player's row, must start a VIEW intent for that user's page,
        // with user id 0 in its path, as in the avatar path.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Intent page = shadowOf(ranking).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://m.dailysentence.example/u/0/", page.getDataString());
    }

    private static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }
}
