/*
 * Checks what ShareManager sends to WeChat friends, the WeChat timeline and Weibo when a
 * ShareModel holds only an image path, or only a title and description. Each share call goes
 * through next, which returns exactly the entry that call added to the matching SENT list, so the
 * fields of that entry can be checked.
 */
package com.quavivik.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;

import com.quavivik.share.model.ShareModel;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.share.StandInWeiboShareAPI;
import com.sina.weibo.sdk.api.share.e;
import com.tencent.a.b.f.d;
import com.tencent.a.b.f.g;
import com.tencent.a.b.f.j;
import com.tencent.a.b.f.l;
import com.tencent.a.b.h.StandInWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Which message each channel builds when the model has only an image, or only text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareMessageRulesTest {

    /**
     * Records the size before running share, polls through ShareRecorder.await until the list
     * grows, then returns the element at the old size, which is the first one this call added.
     * Each read is taken under the list's lock so that it stays consistent with adds from share
     * tasks.
     */
    private static <T> T next(List<T> sent, Runnable share) {
        final int before;
        synchronized (sent) {
            before = sent.size();
        }
        share.run();
        ShareRecorder.await(() -> {
            synchronized (sent) {
                return sent.size() > before;
            }
        });
        synchronized (sent) {
            return sent.get(before);
        }
    }

    @Test
    public void imageOnlyAndTextOnlyModelsBecomeImageAndTextMessages() {
        // A plain Activity is enough, because ShareManager is called directly and no panel is
        // shown.
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ShareManager manager = ShareManager.instance(activity);

        final ShareModel image = new ShareModel();
        // Only imageUrl is set, reusing the drawable path from ShareRecorder.model(); title,
        // description and link are left unset.
        image.imageUrl = ShareRecorder.model().imageUrl;
        d.a_2 friend = (d.a_2) next(StandInWXAPI.SENT, () -> manager.shareToWXFriends(activity, image));
        assertEquals(image.imageUrl, ((g) friend.c.mediaObject).b);
        d.a_2 circle = (d.a_2) next(StandInWXAPI.SENT, () -> manager.shareToWXCircle(activity, image));
        assertEquals(image.imageUrl, ((l) circle.c.mediaObject).a);
        e weibo = (e) next(StandInWeiboShareAPI.SENT, () -> manager.shareToSinaWeibo(activity, image));
        assertEquals(image.imageUrl, weibo.b.a.a);
        // Beyond the path, Weibo must also carry a non-null image Bitmap.
        assertNotNull(((ImageObject) weibo.b.a).image);

        final ShareModel text = new ShareModel();
        text.shareTitle = "Title";
        text.description = "Words";
        d.a_2 wxText = (d.a_2) next(StandInWXAPI.SENT, () -> manager.shareToWXFriends(activity, text));
        // For text only, title and description are joined with a space and followed by a trailing
        // space: "Title" and "Words" give "Title Words ".
        assertEquals("Title Words ", ((j) wxText.c.mediaObject).a);
        // Weibo gets the same joined string, in its TextObject's g field.
        e weiboText = (e) next(StandInWeiboShareAPI.SENT, () -> manager.shareToSinaWeibo(activity, text));
        assertEquals("Title Words ", ((TextObject) weiboText.b.a).g);
    }
}
