/*
 * Drives FullScreenShareActivity under Robolectric. The activity is started with a ShareModel
 * extra and a ShareRecorder is attached as ShareManager's listener. Each of the five channel
 * buttons is clicked, then the test waits until the static SENT lists of Tencent,
 * StandInWeiboShareAPI and StandInWXAPI have grown by the expected counts and checks what landed
 * there. It then feeds the activity a rightward swipe and expects it to finish.
 */
package com.quavivik.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.quavivik.share.model.ShareModel;
import com.sina.weibo.sdk.api.share.StandInWeiboShareAPI;
import com.tencent.a.b.f.d;
import com.tencent.a.b.h.StandInWXAPI;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FullScreenShareActivityTest {

    /**
     * Reads the size under the list's own monitor, as the other helpers here do, since await polls
     * these lists while share tasks may still be adding to them.
     */
    private static int size(List<?> sent) {
        synchronized (sent) {
            return sent.size();
        }
    }

    @Test
    public void eachButtonSharesThroughItsChannelAndSwipeRightCloses() {
        ShareModel model = ShareRecorder.model();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenShareActivity.class)
                .putExtra(FullScreenShareActivity.SHARE_DATA, model);
        FullScreenShareActivity activity = Robolectric.buildActivity(FullScreenShareActivity.class, intent).setup().get();
        final ShareRecorder recorder = new ShareRecorder();
        // Attached before any click, so every onShare call made by the buttons reaches the
        // recorder.
        ShareManager.instance(activity).setOnShareListener(recorder);
        // Baseline sizes are taken first because the SENT lists are static and may already hold
        // entries from earlier tests; the indexes qq, qq + 1, wx and wx + 1 then pick out only
        // this test's sends.
        final int qq = size(Tencent.SENT), weibo = size(StandInWeiboShareAPI.SENT), wx = size(StandInWXAPI.SENT);

        for (int id : new int[] {R.id.hjs_wexin_friend_btn, R.id.hjs_wexin_timline_btn, R.id.hjs_qq_frient,
                R.id.hjs_qq_zone, R.id.hjs_weibo_sina}) {
            activity.findViewById(id).performClick();
        }
        // Five buttons give two QQ sends (friend and zone), one Weibo send and two WeChat sends
        // (friend and timeline); await keeps idling the main looper until all five have arrived.
        ShareRecorder.await(() -> size(Tencent.SENT) == qq + 2 && size(StandInWeiboShareAPI.SENT) == weibo + 1
                && size(StandInWXAPI.SENT) == wx + 2);
        // Sets are compared because background sends may finish in any order; only "share ..."
        // events are kept, so success or fail answers do not disturb the check.
        assertEquals(new HashSet<String>(Arrays.asList("share CHANNEL_WX_FRIEND", "share CHANNEL_WX_CIRCLE",
                "share CHANNEL_QQ_FRIEND", "share CHANNEL_QQ_ZONE", "share CHANNEL_SINA_WEIBO")),
                new HashSet<String>(recorder.events.stream().filter(e -> e.startsWith("share ")).toList()));
        // The two new Tencent bundles must carry the targets qq and qzone, in either order.
        assertEquals(new HashSet<String>(Arrays.asList("qq", "qzone")), new HashSet<String>(Arrays.asList(
                Tencent.SENT.get(qq).getString("target"), Tencent.SENT.get(qq + 1).getString("target"))));
        // The two new WeChat entries must differ in d, one holding 0 and the other 1.
        assertEquals(new HashSet<Integer>(Arrays.asList(0, 1)), new HashSet<Integer>(Arrays.asList(
                ((d.a_2) StandInWXAPI.SENT.get(wx)).d, ((d.a_2) StandInWXAPI.SENT.get(wx + 1)).d)));
        // Sharing alone must not close the activity.
        assertFalse(activity.isFinishing());

        // One finger at y 300 goes DOWN at x 50, MOVE at 150 and 300, and UP at 450, with events
        // 10 ms apart, so 400 px to the right in 30 ms.
        long t = SystemClock.uptimeMillis();
        float[] xs = {50, 150, 300, 450};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, xs[i], 300, 0));
        }
        // That rightward swipe must make the activity finish.
        assertTrue(activity.isFinishing());
    }
}
