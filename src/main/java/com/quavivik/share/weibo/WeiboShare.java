/*
 * Shares a ShareModel to Sina Weibo through the com.sina.weibo.sdk API. shareToSinaWeibo is the
 * entry point: it gets the API object from getWeiboShareAPI and runs two checks on it. When both
 * pass, it fires the listener's onShare and picks sendWeiboSingleMessage or sendWeiboMultiMessage
 * from the value of c() and the model's fields. Each sender builds its message in TaskScheduler's
 * background step, where the ShareUtils and ShareManager image helpers are called. It then submits
 * the message in the foreground step and reports onShareFail or onShareSuccess to the ShareManager
 * listener. buildWeiboMediaObject supplies the media part for both senders.
 */
package com.quavivik.share.weibo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.concurrent.TaskScheduler;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.share.R;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.ShareManager;
import com.quavivik.share.ShareUtils;
import com.quavivik.share.model.AudioShareMedia;
import com.quavivik.share.model.ShareModel;
import com.quavivik.share.model.VideoShareMedia;
import com.quavivik.social.sdk.SocialSDK;
import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MusicObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.a_2;
import com.sina.weibo.sdk.api.b_2;
import com.sina.weibo.sdk.api.share.d;
import com.sina.weibo.sdk.api.share.e;
import com.sina.weibo.sdk.api.share.f;
import com.sina.weibo.sdk.d.j;

/**
 * Holds only static methods and no fields; every call works from the activity and ShareModel
 * passed in.
 */
public class WeiboShare {
	
	/**
	 * 构造一个BaseMediaObject对象
	 * 
	 * @param activity
	 * @param shareModel
	 *            分享对象
	 * 
	 * @param isSingleMessage
	 *            是否单条消息，为false时mediaObject中的title和description字段置为空
	 * 
	 * @return 构造好的媒体对象
	 */
	private static BaseMediaObject buildWeiboMediaObject(final Activity activity,
			final ShareModel shareModel, boolean isSingleMessage) {
		// Exactly one branch runs: AudioShareMedia gives a MusicObject, VideoShareMedia a
		// VideoObject, and anything else, a null shareMedia included, a WebpageObject, so the
		// result is never null.
		BaseMediaObject mediaObject = null;
		if (shareModel.shareMedia instanceof AudioShareMedia) {
			MusicObject audioObject = new MusicObject();
			audioObject.c = j.a();
			// With isSingleMessage false, title and description become empty strings; the
			// multi-message sender passes false and carries them in its own TextObject instead.
			audioObject.d_3 = isSingleMessage ? shareModel.shareTitle : "";
			audioObject.e = isSingleMessage ? shareModel.description : "";
			audioObject.h = shareModel.link;
			// Joined with no empty checks, e.g. title "A", description "B", link "L" give "A B L".
			audioObject.g = shareModel.shareTitle + " " + shareModel.description
					+ " " + shareModel.link;
			// A thumbnail is set only when imageUrl is non-empty.
			if (!TextUtils.isEmpty(shareModel.imageUrl)) {
				audioObject.a(ShareUtils.loadThumbBitmap(activity, shareModel));
			}
			// The cast holds because of the instanceof test above, and the same URL goes into a, i
			// and j.
			final String audioUrl = ((AudioShareMedia) shareModel.shareMedia).audioUrl;
			audioObject.a = audioUrl;
			// 设置 Music 数据
			audioObject.i = audioUrl;
			// 设置 Music 数据
			audioObject.j = audioUrl;
			audioObject.k = ((AudioShareMedia) shareModel.shareMedia).duration;
			mediaObject = audioObject;
		} else if (shareModel.shareMedia instanceof VideoShareMedia) {
			VideoObject videoObject = new VideoObject();
			videoObject.c = j.a();
			videoObject.d_3 = isSingleMessage ? shareModel.shareTitle : "";
			videoObject.e = isSingleMessage ? shareModel.description : "";
			videoObject.h = shareModel.link;
			videoObject.g = shareModel.shareTitle + " " + shareModel.description
					+ " " + shareModel.link;
			if (!TextUtils.isEmpty(shareModel.imageUrl)) {
				videoObject.a(ShareUtils.loadThumbBitmap(activity, shareModel));
			}
			final String videoUrl = ((VideoShareMedia) shareModel.shareMedia).videoUrl;
			videoObject.a = videoUrl;
			videoObject.i = videoUrl;
			videoObject.j = videoUrl;
			videoObject.k = ((VideoShareMedia) shareModel.shareMedia).duration;
			mediaObject = videoObject;
		} else {
			WebpageObject mp = new WebpageObject();
			mp.c = j.a();
			mp.d_3 = isSingleMessage ? shareModel.shareTitle : "";
			mp.e = isSingleMessage ? shareModel.description : "";
			mp.a = shareModel.link;

			// Title and description are each followed by a space when present, but the link is
			// added only when all three are non-empty: "A", "B", "L" give "A B L", while title "A"
			// alone gives "A " with a trailing space.
			StringBuilder builder = new StringBuilder();
			if (!TextUtils.isEmpty(shareModel.shareTitle)) {
				builder.append(shareModel.shareTitle).append(" ");
			}
			if (!TextUtils.isEmpty(shareModel.description)) {
				builder.append(shareModel.description).append(" ");
			}
			if (!TextUtils.isEmpty(shareModel.shareTitle)
					&& !TextUtils.isEmpty(shareModel.description)
					&& !TextUtils.isEmpty(shareModel.link)) {
				builder.append(shareModel.link);
			}
			mp.g = builder.toString();
			if (!TextUtils.isEmpty(shareModel.imageUrl)) {
				mp.a(ShareUtils.loadThumbBitmap(activity, shareModel));
			}
			mediaObject = mp;
		}
		return mediaObject;
	}
	
	/**
	 * Built from the application context rather than the activity, keyed by SocialSDK.getWeiboKey,
	 * and d() is called on it before it is returned; shareToSinaWeibo passes this same object to
	 * whichever sender it picks.
	 */
	public static d getWeiboShareAPI(Context context) {
		d weiboShareAPI = com.sina.weibo.sdk.api.share.j.a(
				context.getApplicationContext(),
				SocialSDK.getWeiboKey(context));

		weiboShareAPI.d();
		return weiboShareAPI;
	}
	
	/**
	 * 发送多条消息（文本、媒体和图片）
	 * 
	 * @param weiboShareAPI
	 * @param activity
	 * @param shareModel
	 */
	private static void sendWeiboMultiMessage(final d weiboShareAPI,
			final Activity activity, final ShareModel shareModel) {
		// The message is built in onDoInBackground and only sent in onPostExecuteForeground, so
		// the two steps run in that order for each share.
		TaskScheduler.execute(new TaskScheduler.Task<ShareModel, b_2>(shareModel){

			@Override
			protected b_2 onDoInBackground(ShareModel model) {
		        // 初始化微博的分享消息
				b_2 weiboMessage = new b_2();
					
		        // 媒体信息
		        weiboMessage.c = buildWeiboMediaObject(activity, shareModel, false);
		        
		        // 文本信息
		        if(!TextUtils.isEmpty(shareModel.shareTitle) && !TextUtils.isEmpty(shareModel.description)) {
		        	TextObject textObj = new TextObject();
		        	textObj.c = j.a();
		        	textObj.d_3 = shareModel.shareTitle;
		    		textObj.e = shareModel.description;
		    		textObj.a = shareModel.link;
					StringBuilder builder = new StringBuilder();
					builder.append(shareModel.shareTitle).append(" ")
							.append(shareModel.description).append(" ");

					// A WebpageObject already holds the link in its a field, so for it the text
					// stops after the description: "A B " rather than "A B L ".
					if (!(weiboMessage.c instanceof WebpageObject)) {
						builder.append(shareModel.link).append(
								" ");
					}
					textObj.g = builder.toString();
					weiboMessage.a = textObj;
		        }

				// 图片分享
				if (!TextUtils.isEmpty(shareModel.imageUrl)) {
					// Sent beside the media part whenever imageUrl is non-empty; the bitmap comes
					// from ShareManager.loadBitmap passed through ShareUtils.comp, and empty title
					// or description become "".
					ImageObject imageObject = new ImageObject();
					imageObject.c = j.a();
					imageObject.d_3 = TextUtils.isEmpty(shareModel.shareTitle) ? ""
							: shareModel.shareTitle;
					imageObject.e = TextUtils.isEmpty(shareModel.description) ? ""
							: shareModel.description;
					imageObject.a = shareModel.link;
					imageObject.b(ShareUtils.comp(ShareManager.loadBitmap(
							activity, shareModel.imageUrl)));
					weiboMessage.b = imageObject;
				}
				return weiboMessage;
			}

			@Override
			protected void onPostExecuteForeground(b_2 weiboMessage) {
				// 用transaction唯一表示一个请求
				f request = new f();
				// The current time in milliseconds, as a string, is the transaction value.
				request.a = String.valueOf(System.currentTimeMillis());
				request.b = weiboMessage;
				// A false return from a(activity, request) shows the failure toast and fires
				// onShareFail; a true return fires onShareSuccess. Either listener call is skipped
				// when no listener is set.
				if (!weiboShareAPI.a(activity, request)) {
					ToastUtils.show(activity, R.string.msg_share_fail);
					if (ShareManager.instance(activity).getOnShareListener() != null) {
						ShareManager.instance(activity).getOnShareListener()
								.onShareFail(shareModel,
										ShareChannel.CHANNEL_SINA_WEIBO);
					}
				} else {
					if (ShareManager.instance(activity).getOnShareListener() != null) {
						ShareManager.instance(activity).getOnShareListener()
								.onShareSuccess(shareModel,
										ShareChannel.CHANNEL_SINA_WEIBO);
					}
				}
			}
		});
	}
	
	/**
	 * 单独发送消息
	 * 
	 * @param weiboShareAPI
	 * @param activity
	 * @param shareModel
	 */
	private static void sendWeiboSingleMessage(final d weiboShareAPI,
			final Activity activity, final ShareModel shareModel) {
		// Sends exactly one object, stored in the a field of the a_2 message.
		TaskScheduler.execute(new TaskScheduler.Task<ShareModel, a_2>(shareModel){

			@SuppressWarnings("deprecation")
			@Override
			protected a_2 onDoInBackground(ShareModel model) {
				// 初始化微博的分享消息
				a_2 weiboMessage = new a_2();
				
				// Audio and video go through buildWeiboMediaObject with true, so their title and
				// description are kept.
				if (shareModel.shareMedia instanceof AudioShareMedia) {
					weiboMessage.a = buildWeiboMediaObject(activity, shareModel, true);
				} else if (shareModel.shareMedia instanceof VideoShareMedia) {
					weiboMessage.a = buildWeiboMediaObject(activity, shareModel, true);
				} else {
					// An image-only model (no title, no description, non-empty imageUrl) becomes a
					// bare ImageObject whose a field holds the image URL instead of the link.
					if (TextUtils.isEmpty(shareModel.shareTitle)
							&& TextUtils.isEmpty(shareModel.description)
							&& !TextUtils.isEmpty(shareModel.imageUrl)) {
						ImageObject imageObject = new ImageObject();
						imageObject.c = j.a();
						imageObject.d_3 = "";
						imageObject.e = "";
						imageObject.b(ShareUtils.comp(ShareManager.loadBitmap(
								activity, shareModel.imageUrl)));
						imageObject.a = shareModel.imageUrl;
						weiboMessage.a = imageObject;
					} else {
						TextObject textObject = new TextObject();
						textObject.c = j.a();
						textObject.d_3 = TextUtils.isEmpty(shareModel.shareTitle) ? ""
								: shareModel.shareTitle;
						textObject.e = TextUtils.isEmpty(shareModel.description) ? ""
								: shareModel.description;
						textObject.a = shareModel.link;
						if (!TextUtils.isEmpty(shareModel.imageUrl)) {
							textObject.a(ShareUtils.loadThumbBitmap(activity, shareModel));
						}
						// The link is added when description and link are non-empty, with no title
						// needed: empty title, "B", "L" give "B L", while title "A" and no
						// description give "A ".
						StringBuilder builder = new StringBuilder();
						if (!TextUtils.isEmpty(shareModel.shareTitle)) {
							builder.append(shareModel.shareTitle).append(" ");
						}
						if (!TextUtils.isEmpty(shareModel.description)) {
							builder.append(shareModel.description).append(" ");
						}
						if (!TextUtils.isEmpty(shareModel.description)
								&& !TextUtils.isEmpty(shareModel.link)) {
							builder.append(shareModel.link);
						}
						textObject.g = builder.toString();
						weiboMessage.a = textObject;
					}
				}

				return weiboMessage;
			}

			@Override
			protected void onPostExecuteForeground(a_2 weiboMessage) {
				// 用transaction唯一表示一个请求
				e request = new e();
				// Same submit and listener flow as the multi-message sender, with an e request in
				// place of f.
				request.a = String.valueOf(System.currentTimeMillis());
				request.b = weiboMessage;
				if (!weiboShareAPI.a(activity, request)) {
					ToastUtils.show(activity, R.string.msg_share_fail);
					if (ShareManager.instance(activity).getOnShareListener() != null) {
						ShareManager.instance(activity).getOnShareListener()
								.onShareFail(shareModel,
										ShareChannel.CHANNEL_SINA_WEIBO);
					}
				} else {
					if (ShareManager.instance(activity).getOnShareListener() != null) {
						ShareManager.instance(activity).getOnShareListener()
								.onShareSuccess(shareModel,
										ShareChannel.CHANNEL_SINA_WEIBO);
					}
				}
			}
		});
	}
	
	/**
	 * 新浪微博分享
	 *
	 * @param activity
	 * @param shareModel
	 */
	public static void shareToSinaWeibo(final Activity activity, final ShareModel shareModel) {
		com.sina.weibo.sdk.d.d.a();
		// The prepare toast is shown before any check, so it appears even when a later check
		// fails.
		ToastUtils.show(activity, activity.getString(R.string.msg_share_prepare));
		final d weiboShareAPI = getWeiboShareAPI(activity);
		// Three outcomes: a() false shows hjs_no_weibo_sina; a() true but b() false shows
		// msg_weibo_app_no_share_function; only when both are true does onShare fire and a sender
		// start.
		if(weiboShareAPI.a()) {
			if (weiboShareAPI.b()) {
				if (ShareManager.instance(activity).getOnShareListener() != null) {
					ShareManager.instance(activity).getOnShareListener()
							.onShare(shareModel, ShareChannel.CHANNEL_SINA_WEIBO);
				}
				
				//客户端API版本不低于10351时支持多条消息
				if (weiboShareAPI.c() >= 10351) {
					// At 10351 or above, single is still chosen when the model has neither
					// imageUrl nor shareMedia, or has an empty title: title "A" with an image URL
					// goes multi, an image URL with an empty title goes single. Below 10351 it is
					// always single.
					if((TextUtils.isEmpty(shareModel.imageUrl) && shareModel.shareMedia == null) 
							|| TextUtils.isEmpty(shareModel.shareTitle)) {
						//单条消息
						sendWeiboSingleMessage(weiboShareAPI, activity, shareModel);
					} else {
						//多条消息
						sendWeiboMultiMessage(weiboShareAPI, activity, shareModel);
					}
				} else {
					//单条消息
					sendWeiboSingleMessage(weiboShareAPI, activity, shareModel);
				}
			} else {
				ToastUtils.show(activity, R.string.msg_weibo_app_no_share_function);
			}
		} else {
			ToastUtils.show(activity, R.string.hjs_no_weibo_sina);
		}
	}
}
