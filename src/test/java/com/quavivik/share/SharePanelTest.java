/*
 * Exercises the half-screen share panel. open asks ShareManager to show the panel and fetches the
 * SharePanelDialog that Robolectric saw last. tap opens a fresh panel, clicks one channel and
 * expects that click to dismiss the panel. The single test checks the five item labels and cancel,
 * then each channel in turn, reading what was sent from the static SENT lists and the outcome from
 * ShareRecorder. Tencent.userCancels and StandInWXAPI.userAnswer steer the answer a channel gives,
 * and both are put back to false and 0 after use.
 */
package com.quavivik.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.obretia.app.dailysentence.wxapi.WXEntryActivity;
import com.quavivik.share.model.ShareModel;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.share.StandInWeiboShareAPI;
import com.sina.weibo.sdk.api.share.f;
import com.tencent.a.b.f.d;
import com.tencent.a.b.f.l;
import com.tencent.a.b.h.StandInWXAPI;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharePanelTest {

    /**
     * Must be set by the test before open or tap runs, since both use it.
     */
    private Activity activity;
    /**
     * One model whose title, description, link and image path are compared with what each channel
     * sent.
     */
    private ShareModel model = ShareRecorder.model();

    private SharePanelDialog open() {
        ShareManager.instance(activity).showHalfScreenSharePanel(activity, model, "Share");
        // getLatestDialog returns the newest dialog shown, so the cast relies on
        // showHalfScreenSharePanel having just shown a SharePanelDialog.
        SharePanelDialog dialog = (SharePanelDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** opens the panel, taps one channel and checks that the tap closed the panel */
    private void tap(int itemId) {
        SharePanelDialog dialog = open();
        dialog.findViewById(itemId).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * Returns the newest entry, read under the list's lock; on an empty list get(-1) throws, so it
     * is called only after a send.
     */
    private static <T> T last(List<T> sent) {
        synchronized (sent) {
            return sent.get(sent.size() - 1);
        }
    }

    @Test
    public void panelShowsFiveChannelsAndEachSendsTheModelAndReportsTheAnswer() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ShareRecorder recorder = new ShareRecorder();
        ShareManager.instance(activity).setOnShareListener(recorder);

        SharePanelDialog dialog = open();
        // items and names are paired by index: the item_title of each item must show the string at
        // the same position.
        List<Integer> items = Arrays.asList(R.id.item_wx_friend, R.id.item_wx_circle, R.id.item_sina_weibo,
                R.id.item_qq_friend, R.id.item_qq_zone);
        List<Integer> names = Arrays.asList(R.string.hjs_weixin_friend, R.string.hjs_weixin_timeline,
                R.string.hjs_weibo_sina, R.string.hjs_qq_frient, R.string.hjs_qq_zone);
        for (int i = 0; i < items.size(); i++) {
            TextView title = (TextView) dialog.findViewById(items.get(i)).findViewById(R.id.item_title);
            assertEquals(activity.getString(names.get(i)), title.getText().toString());
        }
        // Cancel must close the panel without sharing.
        dialog.findViewById(R.id.cancel_view).performClick();
        assertFalse(dialog.isShowing());

        tap(R.id.item_qq_friend);
        // The success for QQ friend arrives through the looper, so the test waits until it is the
        // latest event.
        ShareRecorder.await(() -> "success CHANNEL_QQ_FRIEND".equals(recorder.last()));
        Bundle qq = last(Tencent.SENT);
        // The QQ friend bundle maps the model to the keys target, title, summary, targetUrl and
        // imageUrl.
        assertEquals(Arrays.asList("qq", model.shareTitle, model.description, model.link, model.imageUrl),
                Arrays.asList(qq.getString("target"), qq.getString("title"), qq.getString("summary"),
                        qq.getString("targetUrl"), qq.getString("imageUrl")));

        // With userCancels set, the QQ zone share must already report fail when tap returns, so no
        // await is needed. The flag is cleared at once so that it does not affect later taps.
        Tencent.userCancels = true;
        tap(R.id.item_qq_zone);
        Tencent.userCancels = false;
        assertEquals("fail CHANNEL_QQ_ZONE", recorder.last());
        Bundle qzone = last(Tencent.SENT);
        // QQ zone takes the image as a string list holding one path, not as a single string.
        assertEquals(Arrays.asList(model.imageUrl), qzone.getStringArrayList("imageUrl"));
        assertEquals(model.link, qzone.getString("targetUrl"));

        tap(R.id.item_sina_weibo);
        ShareRecorder.await(() -> "success CHANNEL_SINA_WEIBO".equals(recorder.last()));
        f weibo = (f) last(StandInWeiboShareAPI.SENT);
        // The link appears twice: once in the object that also holds title and description, and
        // once as the WebpageObject.
        assertEquals(Arrays.asList(model.shareTitle, model.description, model.link, model.link),
                Arrays.asList(weibo.b.a.d_3, weibo.b.a.e, weibo.b.a.a, ((WebpageObject) weibo.b.c).a));
        assertNotNull(weibo.b.b.image);

        // WeChat answers by starting the app's WXEntryActivity, as the system would
        int[][] wx = {{R.id.item_wx_friend, 0, 0}, {R.id.item_wx_circle, 1, -2}};
        // Each row of wx holds an item id, the expected d and the answer code, matched to expected
        // by index. Friend with code 0 must report success, and circle with code -2 must report
        // fail.
        String[] expected = {"success CHANNEL_WX_FRIEND", "fail CHANNEL_WX_CIRCLE"};
        for (int i = 0; i < wx.length; i++) {
            StandInWXAPI.userAnswer = wx[i][2];
            // The size is taken before the tap, so the await waits only for this tap's send.
            final int before = StandInWXAPI.SENT.size();
            tap(wx[i][0]);
            ShareRecorder.await(() -> StandInWXAPI.SENT.size() > before);
            d.a_2 req = (d.a_2) last(StandInWXAPI.SENT);
            assertEquals(wx[i][1], req.d);
            assertEquals(Arrays.asList(model.shareTitle, model.description, model.link),
                    Arrays.asList(req.c.b, req.c.c, ((l) req.c.mediaObject).a));
            assertNotNull(req.c.thumb);
            // The started Intent is turned into a WXEntryActivity that is only created; creating
            // it must be enough to deliver the answer checked on the next lines.
            Intent answer = shadowOf(activity.getApplication()).getNextStartedActivity();
            Robolectric.buildActivity(WXEntryActivity.class, answer).create();
            assertEquals(expected[i], recorder.last());
        }
        // Put back to 0 so that later tests get the default answer.
        StandInWXAPI.userAnswer = 0;
    }
}
