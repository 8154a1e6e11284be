/*
 * Finishes a tile game and follows its share button into SendShareActivity, with Kaixin already
 * signed in through Bind. The bound platform comes checked, and an unchecked one opens its bind
 * screen when clicked. Send posts to Kaixin, shows the success toast and finishes the activity.
 */
package com.obretia.app.dailysentence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;

import com.obretia.app.dailysentence.model.Sentence;
import com.obretia.app.dailysentence.share2sns.Bind;
import com.obretia.app.dailysentence.share2sns.api.ShareUrls;
import com.obretia.app.dailysentence.share2sns.share.Share2Kaixin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import standin.StubServer;

@RunWith(StartHost.Runner.class)
public class SendShareActivityTest {

    @Test
    public void aFinishedGameSharesTheAppLinkToTheBoundKaixinAndAnUnboundPlatformLeadsToItsBindScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bind.signIn(Robolectric.buildActivity(Share2Kaixin.class).setup().get());
        // Requests to the Kaixin host are counted first, so that only the one Send makes is
        // checked.
        int before = StubServer.requests("api.kaixin001.com").size();

        Sentence sentence = new Sentence(1, "Every [day is] a new beginning.", "每一天都是新的开始。", "en", "0", 0, 0,
                "http://media.sentence-files.example/daily/en/en01.wav", "beginning：开始。", "2026-12-17");
        PickTileActivity game = Robolectric.buildActivity(PickTileActivity.class,
                new Intent(app, PickTileActivity.class).putExtra("sentence", sentence)).setup().get();
        // Skip and then Start finish the round at once without placing tiles; the outcome is not
        // checked, only the share button that follows.
        game.findViewById(R.id.skip).performClick();
        game.findViewById(R.id.start).performClick();
        game.findViewById(R.id.shareTo).performClick();
        Intent shareTo = shadowOf(game).getNextStartedActivity();
        SendShareActivity activity = Robolectric.buildActivity(SendShareActivity.class, shareTo).setup().get();
        assertTrue(((CheckBox) activity.findViewById(R.id.share_kaixin)).isChecked());
        CheckBox sina = activity.findViewById(R.id.share_sina);
        assertFalse(sina.isChecked());
        // Clicking the unchecked Sina box starts Share2Sina, the bind screen for that platform.
        sina.performClick();
        assertEquals("com.obretia.app.dailysentence.share2sns.share.Share2Sina",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.share_send).performClick();
        Bind.await(activity::isFinishing);
        assertEquals(app.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
        List<StubServer.Request> posts = StubServer.requests("api.kaixin001.com");
        assertEquals(before + 1, posts.size());
        // The post body is URL-encoded, so it is decoded as UTF-8 before the app link is looked
        // for; the request must also go to /records/add.json.
        String body = URLDecoder.decode(posts.get(before).bodyText(), StandardCharsets.UTF_8);
        assertTrue(body, posts.get(before).uri.startsWith("/records/add.json") && body.contains(ShareUrls.appUrl));
    }
}
