package com.obretia.app.dailysentence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;

import com.obretia.app.dailysentence.share2sns.Bind;
import com.obretia.app.dailysentence.share2sns.api.ShareUrls;
import com.obretia.app.dailysentence.share2sns.share.Share2Kaixin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import standin.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SendShareActivityTest {

    @Test
    public void sharesTheAppLinkToTheBoundKaixinAndLeadsAnUnboundPlatformToItsBindScreen() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Bind.signIn(Robolectric.buildActivity(Share2Kaixin.class).setup().get());
        int before = StubServer.requests("api.kaixin001.com").size();

        // as PickTileActivity.shareTo starts it: no extras
        ActivityController<SendShareActivity> share = Robolectric.buildActivity(SendShareActivity.class,
                new Intent(app, SendShareActivity.class)).setup();
        SendShareActivity activity = share.get();
        assertTrue(((CheckBox) activity.findViewById(R.id.share_kaixin)).isChecked());
        CheckBox sina = activity.findViewById(R.id.share_sina);
        assertFalse(sina.isChecked());
        sina.performClick();
        assertEquals("com.obretia.app.dailysentence.share2sns.share.Share2Sina",
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.share_send).performClick();
        Bind.await(activity::isFinishing);
        assertEquals(app.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
        List<StubServer.Request> posts = StubServer.requests("api.kaixin001.com");
        assertEquals(before + 1, posts.size());
        String body = URLDecoder.decode(posts.get(before).bodyText(), StandardCharsets.UTF_8);
        assertTrue(body, posts.get(before).uri.startsWith("/records/add.json") && body.contains(ShareUrls.appUrl));
    }
}
