/*
 * Checks how WXEntryActivity turns a WeChat answer code into a ShareManager callback, a toast and
 * its own finish. answer shares to WeChat friends with StandInWXAPI.userAnswer set to the code and
 * waits for the send. It then builds the activity from the Intent the application was last asked
 * to start.
 */
package com.quavivik.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.obretia.app.dailysentence.wxapi.WXEntryActivity;
import com.tencent.a.b.h.StandInWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WXEntryActivityTest {

    /** shares to WeChat friends, lets the stand-in answer with the code, and opens the activity it started */
    private static WXEntryActivity answer(Activity activity, int errCode) {
        // Set before the share so that the recorded send answers with this code.
        StandInWXAPI.userAnswer = errCode;
        final int before = StandInWXAPI.SENT.size();
        ShareManager.instance(activity).shareToWXFriends(activity, ShareRecorder.model());
        ShareRecorder.await(() -> StandInWXAPI.SENT.size() > before);
        // Cleared once the send is recorded, so the code affects only this share.
        StandInWXAPI.userAnswer = 0;
        // The activity is only created, not resumed, so its creation alone must handle the answer.
        return Robolectric.buildActivity(WXEntryActivity.class,
                shadowOf(activity.getApplication()).getNextStartedActivity()).create().get();
    }

    @Test
    public void weChatResponseReachesShareManagersCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareRecorder recorder = new ShareRecorder();
        ShareManager.instance(activity).setOnShareListener(recorder);

        // Code -4 must give a fail event, the hjs_errcode_deny toast and a finishing entry
        // activity.
        WXEntryActivity entry = answer(activity, -4);
        assertEquals("fail CHANNEL_WX_FRIEND", recorder.last());
        assertEquals(activity.getString(R.string.hjs_errcode_deny), ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());

        // an unknown code only shows a toast
        answer(activity, -5);
        // The latest event is still this second share's own "share" entry, which shows that no
        // success or fail callback followed.
        assertEquals("share CHANNEL_WX_FRIEND", recorder.last());
        assertEquals(activity.getString(R.string.hjs_errcode_unknown), ShadowToast.getTextOfLatestToast());
    }
}
