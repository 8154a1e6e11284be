/*
 * Starts shares to QQ, QQ zone, Sina Weibo and WeChat, and shows share panels, through one
 * process-wide instance. Each shareTo method first stores a ShareSession with the model and
 * channel, then hands the work to the matching platform helper. When a WeChat reply comes back
 * through the callback registered in the constructor, that stored session says which share the
 * result belongs to, and the optional OnShareListener is told. The class also fixes the default
 * title, URL and image for shares. The default image is the app icon, which is cached to external
 * storage on a background task. loadBitmap turns an image address into a bitmap, using that cached
 * icon as a fallback.
 */
package com.quavivik.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quavivik.common.concurrent.TaskScheduler;
import com.quavivik.common.storage.HJStorageHelper;
import com.quavivik.common.util.SecurityUtils;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.share.model.ShareModel;
import com.quavivik.share.qq.QQShare;
import com.quavivik.share.weibo.WeiboShare;
import com.quavivik.share.wx.WXShare;
import com.quavivik.social.sdk.wx.BaseWXEntryActivity;
import com.tencent.a.b.f.d;

import java.io.File;

/**
 * 分享管理
 * 
 */
public class ShareManager {

    private static final String APP_ID_KEY = "APP_ID";
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    private static final int THUMB_SIZE = 150;

    /**
     * Registered with BaseWXEntryActivity when the instance is built. Only replies are handled;
     * requests coming from WeChat are ignored.
     */
    private BaseWXEntryActivity.OnSendMessageToWXCallback mOnSendMessageToWXCallback = new BaseWXEntryActivity.OnSendMessageToWXCallback() {

        @Override
        public void onWXReq(Context context, com.tencent.a.b.f.d.a_2 request) {
            // empty
        }

        @Override
        public void onWXResp(Context context, d.b_2 response) {
            int textId;

            // 微信返回码：-4 拒绝授权，-2 用户取消，0 成功
            switch (response.a) {
                case -4:
                    textId = R.string.hjs_errcode_deny;
                    if (mOnShareListener != null) {
                        mOnShareListener.onShareFail(mShareSession.getShareModel(), mShareSession.getShareChannel());
                    }
                    break;
                case -2:
                    textId = R.string.hjs_errcode_cancel;
                    if (mOnShareListener != null) {
                        mOnShareListener.onShareFail(mShareSession.getShareModel(), mShareSession.getShareChannel());
                    }
                    break;
                case 0:
                    textId = R.string.hjs_errcode_success;
                    if (mOnShareListener != null) {
                        mOnShareListener.onShareSuccess(mShareSession.getShareModel(), mShareSession.getShareChannel());
                    }
                    break;
                // Any code other than -4, -2 or 0 only shows the unknown-error toast; the listener
                // gets neither onShareSuccess nor onShareFail.
                default:
                    textId = R.string.hjs_errcode_unknown;
                    break;
            }

            // A long toast is shown for every reply, whether or not a listener is set.
            Toast.makeText(context, textId, Toast.LENGTH_LONG).show();
        }
    };

    /**
     * setDefaultUrl replaces this only with a non-empty value that ShareUtils accepts as a network
     * address; other values leave it unchanged.
     */
    public static String sDefaultUrl = "http://www.sharehost.example";
    public static String sDefaultTitle = "";
    /**
     * Set on the calling thread in parseAppIcon before the background save starts, so the path is
     * known at once even if the file is not written yet; volatile because the background task and
     * loadBitmap read it on other threads.
     */
    public static volatile String sDefaultImageLocal;

    private OnShareListener mOnShareListener;

    /**
     * Replaced by each shareTo call, so only the latest share is tracked; a WeChat reply is always
     * reported against whichever share was started last.
     */
    private ShareSession mShareSession;
    private static ShareManager sInstance;

    /**
     * 分享事件监听
     */
    public static interface OnShareListener {

        /**
         * 分享
         */
        void onShare(ShareModel shareModel, ShareChannel channel);

        /**
         * 分享成功
         */
        void onShareSuccess(ShareModel shareModel, ShareChannel channel);

        /**
         * 分享失败
         */
        void onShareFail(ShareModel shareModel, ShareChannel channel);
    }

    /**
     * Runs once, on the first instance call. It initialises the shared ImageLoader only if nothing
     * else has done so. It sets the default title to the app's label and starts caching the app
     * icon.
     */
    private ShareManager(Context context) {
        BaseWXEntryActivity.setOnSendMessageToWXCallback(mOnSendMessageToWXCallback);

        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
            ImageLoader.getInstance().init(config);
        }

        sDefaultTitle = context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
        parseAppIcon(context);
    }

    /**
     * Gives a cache file named after the 32-character MD5 hex string of the URL, so the same URL
     * always maps to the same file: for example <image cache dir>/<md5 of url>_share.png.
     */
    public static String buildSharePicPath(Context context, String url) {
        return HJStorageHelper.getExternalImageCachePath(context) + File.separator + SecurityUtils.MD5.get32MD5String(url) + "_share.png";
    }

    /**
     * Only the context passed on the first call is used to build the instance; contexts passed on
     * later calls are ignored.
     */
    public static ShareManager instance(Context context) {
        if (sInstance == null) {
            synchronized (ShareManager.class) {
                if (sInstance == null) {

                    sInstance = new ShareManager(context);
                }
            }
        }

        return sInstance;
    }

    /**
     * Blocks the caller while the image loads, asking ImageLoader for a size near 480 by 480. It
     * returns null if no image could be loaded.
     */
    public static Bitmap loadBitmap(final Context context, String uri) {
        final ImageSize imageSize = new ImageSize(480, 480);
        Bitmap bitmap = null;

        // An empty address goes straight to the cached app icon, and no error toast is shown if
        // that fails.
        if (TextUtils.isEmpty(uri)) {
            bitmap = ImageLoader.getInstance().loadImageSync("file://" + sDefaultImageLocal, imageSize);
        } else {
            if (ShareUtils.isNetworkAddress(uri)) {
                String sharePicPath = buildSharePicPath(context, uri);
                // A network image is downloaded once and saved under its MD5-based path; later
                // calls with the same URL decode the saved file instead of going to the network.
                if (!new File(sharePicPath).exists()) {
                    bitmap = ImageLoader.getInstance().loadImageSync(uri, imageSize);
                    ShareUtils.saveBitmapToFile(bitmap, sharePicPath);
                } else {
                    bitmap = ImageLoader.getInstance().loadImageSync("file://" + sharePicPath, imageSize);
                }
            } else {
                bitmap = ImageLoader.getInstance().loadImageSync("file://" + uri, imageSize);
            }

            // Falls back to the cached app icon; if that file has not been written yet, the bitmap
            // stays null and the error toast below is shown.
            if (bitmap == null) {
                bitmap = ImageLoader.getInstance().loadImageSync("file://" + sDefaultImageLocal, imageSize);
            }

            if (bitmap == null) {
                ToastUtils.show(context, context.getString(R.string.msg_request_img_error));
            }
        }
        return bitmap;
    }

    private void parseAppIcon(final Context context) {
        sDefaultImageLocal = HJStorageHelper.getExternalImageCachePath(context) + File.separator + context.getPackageName() + "_share.png";
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The icon is written only when the file is missing, so it is saved once and
                    // reused by later runs. The bitmap is recycled after saving because only the
                    // file is needed.
                    if (!new File(sDefaultImageLocal).exists()) {
                        Bitmap bitmap = ShareUtils.convertDrawable2Bitmap(context.getPackageManager().getApplicationIcon(context.getPackageName()));
                        ShareUtils.saveBitmapToFile(bitmap, sDefaultImageLocal);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public OnShareListener getOnShareListener() {
        return mOnShareListener;
    }

    public ShareSession getShareSession() {
        return mShareSession;
    }

    public void setDefaultUrl(String defaultUrl) {
        if (!TextUtils.isEmpty(defaultUrl) && ShareUtils.isNetworkAddress(defaultUrl)) {
            sDefaultUrl = defaultUrl;
        }
    }

    public void setOnShareListener(OnShareListener onShareListener) {
        mOnShareListener = onShareListener;
    }

    /**
     * Each shareTo method records the session before calling the platform helper, so the session
     * already exists when a reply arrives.
     */
    public void shareToQQ(Activity context, ShareModel shareModel) {
        mShareSession = new ShareSession(shareModel, ShareChannel.CHANNEL_QQ_FRIEND);
        QQShare.shareToQQ(context, shareModel);
    }

    public void shareToQZone(Activity context, ShareModel shareModel) {
        mShareSession = new ShareSession(shareModel, ShareChannel.CHANNEL_QQ_ZONE);
        QQShare.shareToQZone(context, shareModel);
    }

    public void shareToSinaWeibo(Activity context, ShareModel shareModel) {
        mShareSession = new ShareSession(shareModel, ShareChannel.CHANNEL_SINA_WEIBO);
        WeiboShare.shareToSinaWeibo(context, shareModel);
    }

    public void shareToWXCircle(Activity context, ShareModel shareModel) {
        mShareSession = new ShareSession(shareModel, ShareChannel.CHANNEL_WX_CIRCLE);
        WXShare.shareToWXCircle(context, shareModel);
    }

    public void shareToWXFriends(Activity context, ShareModel shareModel) {
        mShareSession = new ShareSession(shareModel, ShareChannel.CHANNEL_WX_FRIEND);
        WXShare.shareToWXFriends(context, shareModel);
    }

    public void showFullScreenSharePanel(Context context, ShareModel shareModel) {
        FullScreenShareActivity.start(context, shareModel);
    }

    /**
     * SharePanelDialog.show does nothing while another share panel is showing, so a second call
     * here does not stack dialogs.
     */
    public void showHalfScreenSharePanel(Activity context, ShareModel shareModel, CharSequence title) {
        SharePanelDialog dialog = new SharePanelDialog(context, shareModel);
        dialog.setTitle(title);
        dialog.show();
    }
}
