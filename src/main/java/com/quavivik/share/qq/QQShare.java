/*
 * Builds parameter bundles for sharing a ShareModel to QQ friends or to QZone and passes each to
 * the client from SocialSDK.getTencent with a matching listener. Both paths first show a preparing
 * toast and notify the registered share listener with their channel. The QQ path builds its bundle
 * in a background TaskScheduler task and delivers it in the foreground callback. The QZone path
 * builds its bundle on the calling thread. A missing title, target URL or image is replaced with a
 * ShareManager default.
 */
package com.quavivik.share.qq;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavivik.common.concurrent.TaskScheduler;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.share.QQShareListener;
import com.quavivik.share.QZoneShareListener;
import com.quavivik.share.R;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.ShareManager;
import com.quavivik.share.ShareUtils;
import com.quavivik.share.model.AudioShareMedia;
import com.quavivik.share.model.ShareModel;
import com.quavivik.share.model.VideoShareMedia;
import com.quavivik.social.sdk.SocialSDK;

import java.util.ArrayList;

public class QQShare {

    //判断是否是纯图分享
    private static boolean isImageShare(ShareModel shareModel) {
        // An image-only share has no title and no description but does have an image URL.
        return TextUtils.isEmpty(shareModel.shareTitle) && TextUtils.isEmpty(shareModel.description) && !TextUtils.isEmpty(shareModel.imageUrl);
    }

    public static void shareToQQ(final Activity activity, ShareModel shareModel) {

        ToastUtils.show(activity, activity.getString(R.string.msg_share_prepare));

        // The listener is told about the share before the bundle is built or sent, whatever the
        // outcome.
        if(ShareManager.instance(activity).getOnShareListener() != null) {
            ShareManager.instance(activity).getOnShareListener().onShare(shareModel, ShareChannel.CHANNEL_QQ_FRIEND);
        }
        TaskScheduler.execute(new TaskScheduler.Task<ShareModel, Bundle>(shareModel) {
            @Override
            protected Bundle onDoInBackground(ShareModel param) {

                Bundle params = new Bundle();
                String shareUrl = param.link;
                int reqType = 1;
                // Choice order is image-only, then audio, then video. An image-only model that
                // carries audio media still goes as type 1 with the image URL as its target.
                if (isImageShare(param)) {
                    reqType = 1;
                    shareUrl = param.imageUrl;
                } else if (param.shareMedia instanceof AudioShareMedia) {
                    //分享音频
                    reqType = 2;
                    // Audio keeps the link as the target URL and adds the audio address under
                    // audio_url.
                    params.putString("audio_url", ((AudioShareMedia) param.shareMedia).audioUrl);
                } else if (param.shareMedia instanceof VideoShareMedia) {
                    reqType = 1;
                    shareUrl = ((VideoShareMedia) param.shareMedia).videoUrl;
                }

                params.putInt("req_type", reqType);//分享类型
                if (reqType != 5) {
                    params.putString("title", TextUtils.isEmpty(param.shareTitle) ? ShareManager.sDefaultTitle : param.shareTitle);// 标题
                    // Any target without an http, https or ftp scheme, including an empty link, is
                    // replaced by the default URL.
                    params.putString("targetUrl", !ShareUtils.isNetworkAddress(shareUrl) ? ShareManager.sDefaultUrl : shareUrl);// 内容地址
                    params.putString("summary", param.description);// 摘要
                    // An empty image URL falls back to the local default image.
                    params.putString("imageUrl", TextUtils.isEmpty(param.imageUrl) ? ShareManager.sDefaultImageLocal : param.imageUrl);// 图片地址
                }


                return params;
            }

            @Override
            protected void onPostExecuteForeground(Bundle result) {
                // Runs in the foreground callback, so the finished bundle is passed on from there.
                SocialSDK.getTencent(activity).a(activity, result, new QQShareListener(activity));
            }
        });


    }

    public static void shareToQZone(final Activity activity, ShareModel shareModel) {
        ToastUtils.show(activity, activity.getString(R.string.msg_share_prepare));
        if(ShareManager.instance(activity).getOnShareListener() != null) {
            ShareManager.instance(activity).getOnShareListener().onShare(shareModel, ShareChannel.CHANNEL_QQ_ZONE);
        }
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        // title为空时填充默认标题
        params.putString("title", TextUtils.isEmpty(shareModel.shareTitle) ? ShareManager.sDefaultTitle : shareModel.shareTitle); // 标题
        // An empty description is sent as a single space.
        params.putString("summary", TextUtils.isEmpty(shareModel.description) ? " " : shareModel.description);// 摘要
        String shareUrl = shareModel.link;
        // An audio or video URL replaces the link as the target.
        if (shareModel.shareMedia instanceof AudioShareMedia) {
            shareUrl = ((AudioShareMedia) shareModel.shareMedia).audioUrl;
        } else if (shareModel.shareMedia instanceof VideoShareMedia) {
            shareUrl = ((VideoShareMedia) shareModel.shareMedia).videoUrl;
        }

        // Example: with no title, no description, an empty link and an https image URL, the image
        // becomes the target. Any other non-network target becomes the default URL.
        if (!ShareUtils.isNetworkAddress(shareUrl)) {
            if (TextUtils.isEmpty(shareModel.shareTitle) && TextUtils.isEmpty(shareModel.description) && ShareUtils.isNetworkAddress(shareModel.imageUrl)) {
                shareUrl = shareModel.imageUrl;
            } else {
                shareUrl = ShareManager.sDefaultUrl;
            }
        }
        params.putString("targetUrl", shareUrl); // 内容地址
        // The image is sent as a one-item list, and an empty URL becomes the local default image.
        final ArrayList<String> imgUrlList = new ArrayList<String>();
        imgUrlList.add(TextUtils.isEmpty(shareModel.imageUrl) ? ShareManager.sDefaultImageLocal : shareModel.imageUrl);
        params.putStringArrayList("imageUrl", imgUrlList); // 图片地址
        // Called directly on the caller's thread with a QZoneShareListener, unlike the
        // background-built QQ path.
        SocialSDK.getTencent(activity).b(activity, params, new QZoneShareListener(activity));
    }
}
