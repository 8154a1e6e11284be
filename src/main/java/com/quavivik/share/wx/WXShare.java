/*
 * Shares a ShareModel to WeChat, with an int scene choosing the target. shareToWXCircle passes 1
 * and shareToWXFriends passes 0; shareToWX maps 1 to CHANNEL_WX_CIRCLE and anything else to
 * CHANNEL_WX_FRIEND for the listener. shareToWX first checks SocialSDK.isWXEnable. If it fails, a
 * toast is posted to the UI thread and false is returned. Otherwise the request is built in
 * TaskScheduler's background step and handed to SocialSDK.getWXAPI(activity) in the foreground
 * step.
 */
package com.quavivik.share.wx;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavivik.common.concurrent.TaskScheduler;
import com.quavivik.share.R;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.ShareManager;
import com.quavivik.share.ShareUtils;
import com.quavivik.share.model.AudioShareMedia;
import com.quavivik.share.model.ShareModel;
import com.quavivik.share.model.VideoShareMedia;
import com.quavivik.social.sdk.SocialSDK;
import com.tencent.a.b.f.d;
import com.tencent.a.b.f.g;
import com.tencent.a.b.f.h;
import com.tencent.a.b.f.i;
import com.tencent.a.b.f.j;
import com.tencent.a.b.f.k;
import com.tencent.a.b.f.l;

public class WXShare {
	
	/**
	 * @param type
	 *            消息类型，可为null
	 * @return 类型加当前时间构成的transaction
	 */
	private static String buildTransaction(final String type) {
		// E.g. type "img" at 1000 ms gives "img1000"; a null type gives just "1000".
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	private static boolean shareToWX(final Activity activity,
			final ShareModel shareModel, final int scene) {
		if (!SocialSDK.isWXEnable(activity)) {
			// Posted through runOnUiThread so the toast works when shareToWX is called off the UI
			// thread.
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(activity, R.string.hjs_no_weixin,
							Toast.LENGTH_LONG).show();
				}
			});

			return false;
		} else {
			if (ShareManager.instance(activity).getOnShareListener() != null) {
				ShareManager.instance(activity).getOnShareListener()
						.onShare(
								shareModel,
								scene == 1 ? ShareChannel.CHANNEL_WX_CIRCLE
										: ShareChannel.CHANNEL_WX_FRIEND);
			}

			TaskScheduler.execute(new TaskScheduler.Task<ShareModel, d.a_2>(shareModel) {

				@Override
				protected d.a_2 onDoInBackground(ShareModel model) {
					h.b_2 mediaObject;

					// 设置分享消息的类型
					String type = null;
					// Choice order: audio, then video, then a non-empty link as a web page. An
					// image-only model comes next, followed by title, description and image
					// without a link. Anything else becomes plain text.
					if (shareModel.shareMedia instanceof AudioShareMedia) {
						i music = new i();
						music.a = ((AudioShareMedia) shareModel.shareMedia).audioUrl;

						mediaObject = music;
						type = "music";
					} else if (shareModel.shareMedia instanceof VideoShareMedia) {
						k video = new k();
						video.a = ((VideoShareMedia) shareModel.shareMedia).videoUrl;

						mediaObject = video;
						type = "video";
					} else {
						if (!TextUtils.isEmpty(shareModel.link)) {
							l webpage = new l();
							webpage.a = shareModel.link;
							mediaObject = webpage;
							type = "webpage";
						} else if (TextUtils.isEmpty(shareModel.shareTitle)
								&& TextUtils.isEmpty(shareModel.description)
								&& !TextUtils.isEmpty(shareModel.imageUrl)) {
							// For scene 1 the image URL is sent as a web page address instead of
							// an image object.
							if (scene == 1) {
								l url = new l();
								url.a = shareModel.imageUrl;
								mediaObject = url;
								type = "webpage";
							} else {
								g imageObject = new g();
								// The URL goes into c when ShareUtils.isNetworkAddress accepts it,
								// otherwise into b.
								if (ShareUtils
										.isNetworkAddress(shareModel.imageUrl)) {
									imageObject.c = shareModel.imageUrl;
								} else {
									imageObject.b = shareModel.imageUrl;
								}
								mediaObject = imageObject;
								type = "img";
							}
						} else if (!TextUtils.isEmpty(shareModel.shareTitle)
								&& !TextUtils.isEmpty(shareModel.description)
								&& !TextUtils.isEmpty(shareModel.imageUrl)) {
							// With no link, ShareManager.sDefaultUrl stands in as the page
							// address.
							l url = new l();
							url.a = ShareManager.sDefaultUrl;
							mediaObject = url;
							type = "webpage";
						} else {
							// E.g. empty title and description "B" give sDefaultTitle followed by
							// " B ".
							j text = new j();
							text.a = "";
							if (!TextUtils.isEmpty(shareModel.shareTitle)) {
								text.a += shareModel.shareTitle;
							} else {
								text.a += ShareManager.sDefaultTitle;
							}
							if (!TextUtils.isEmpty(shareModel.description)) {
								text.a += (" " + shareModel.description + " ");
							}
							mediaObject = text;
							type = "text";
						}
					}

					h msg = new h(mediaObject);
					// The title falls back to sDefaultTitle, but the description is copied as is,
					// even when empty.
					msg.b = TextUtils.isEmpty(shareModel.shareTitle) ? ShareManager.sDefaultTitle
							: shareModel.shareTitle;
					msg.c = shareModel.description;
					if (!TextUtils.isEmpty(shareModel.imageUrl)) {
						msg.a(ShareUtils.loadThumbBitmap(activity, shareModel));
					}

					d.a_2 req = new d.a_2();
					req.d = scene;
					req.a = buildTransaction(type);
					req.c = msg;
					return req;
				}

				@Override
				protected void onPostExecuteForeground(d.a_2 request) {
					SocialSDK.getWXAPI(activity).a(request);
				}
			});

			// True means only that the task was queued; the request itself is sent later in the
			// foreground step.
			return true;
		}
	}
	
	/**
	 * 微信朋友圈分享
	 *
	 * @param activity
	 * @param shareModel
	 *            分享对象
	 */
	public static void shareToWXCircle(final Activity activity,
			final ShareModel shareModel) {

		shareToWX(activity, shareModel, 1);
	}

	/**
	 * 微信朋友分享
	 *
	 * @param activity
	 * @param shareModel
	 *            分享对象
	 */
	public static void shareToWXFriends(final Activity activity,
			final ShareModel shareModel) {
		shareToWX(activity, shareModel, 0);
	}
}
