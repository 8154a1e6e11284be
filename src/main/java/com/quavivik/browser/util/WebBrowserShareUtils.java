/*
 * Handles sharing from the web browser. It captures a screenshot and passes it to the registered
 * share callback. It also turns a page's ShareInfo into a ShareModel for either the host's share
 * callback or the built-in half-screen panel, and reports outcomes to analytics and back to page
 * JavaScript. share posts its work to the main thread, where it also registers the result listener
 * and records an analytics event.
 */
package com.quavivik.browser.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quavivik.acionbar.ActionBarActivity;
import com.quavivik.browser.HJWebBrowserSDK;
import com.quavivik.browser.R;
import com.quavivik.browser.ShareInstance;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.common.concurrent.TaskScheduler;
import com.quavivik.common.util.TimeUtils;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.bi.BIIntruder;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.LoadingDialog;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.ShareManager;
import com.quavivik.share.model.ShareModel;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class WebBrowserShareUtils
{

	public static final String TITLE = "title";

	public static final String URL = "url";

	public static final String SOURCE = "source";

	public static final String BI_WEB_VIEW_SHARE_EVENT_NAME = "Bi_webView_share";

	public static final String PLATFORM = "platform";

	public static final String LINK = "link";

	/**
	 * Relative to the app's external cache directory; each screenshot is a .jpg named from the
	 * current time.
	 */
	public static final String PATH = "HJApp/web/cache/screenshot";

	/**
	 * Marks the start through the callback before showing the toast and loading dialog, then
	 * writes the screenshot file in the task's background step and returns its absolute path. The
	 * foreground step dismisses the dialog and builds a ShareInfo: the bar title as title, the url
	 * as both description and link, and the file path as image. It hands that to the share
	 * callback if one is registered. onScreenShotFinish runs whether or not a share callback
	 * exists, which clears the caller's in-progress flag.
	 */
	public static void handleScreenShot(final ActionBarActivity activity, final String url, final ShareScreenShotCallback callback)
	{
		callback.onScreenShotStart();

		ToastUtils.show(activity, activity.getString(R.string.screen_shot_share_ing));

		LoadingDialog.getInstance().show(activity);

		TaskScheduler.execute(new TaskScheduler.Task<Void, String>(null)
		{
			@Override
			protected String onDoInBackground(Void param)
			{
				String path = activity.getApplicationContext().getExternalCacheDir() + File.separator + PATH + File.separator + (TimeUtils.getCurrentYearMonthDayMinuteSecondTime() + ".jpg");
				File imgFile = new File(path);
				ScreenShotUtil.takeScreenShotToMemory(activity, imgFile);
				return imgFile.getAbsolutePath();
			}

			@Override
			protected void onPostExecuteForeground(String param)
			{
				LoadingDialog.getInstance().dismiss();
				ShareInfo shareInfo = new ShareInfo();
				//截屏分享的时候，毋须填title的内容，直接从actionbar里取
				shareInfo.setTitle(activity.getHJActionBar().getTitle().getText().toString());
				shareInfo.setDescription(url);
				shareInfo.setLink(url);
				shareInfo.setImageUrl(param);
				if (ShareInstance.getInstance().getShareCallback() != null)
				{
					ShareInstance.getInstance().getShareCallback().onShare(activity, shareInfo, "");
				}

				callback.onScreenShotFinish();
			}
		});
	}

	/**
	 * Start and finish bracket one screenshot share; setAppSettingAction uses them to ignore taps
	 * in between.
	 */
	public interface ShareScreenShotCallback
	{
		public void onScreenShotStart();

		public void onScreenShotFinish();
	}

	public static void setBIEventForShare(Activity activity, ShareModel shareModel, String source)
	{
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(URL, shareModel.link);
		map.put(TITLE, shareModel.shareTitle);
		map.put(SOURCE, source);
		BIIntruder.instance().onEvent(activity, BI_WEB_VIEW_SHARE_EVENT_NAME, map);
	}

	/**
	 * 给分享平台设置分享的监听回调
	 * 
	 * @param context
	 * @param webViewName
	 * @param callbackName
	 */
	public static void setShareListener(final Context context, final String webViewName, final String callbackName)
	{
		// Results go back to the page by calling the JS method callbackName with JSON: status 0
		// with a success message, or -1 with a failure message, plus the channel value as
		// platform. The context is cast to JSCallback, so it must implement it.
		ShareManager.instance(context).setOnShareListener(new ShareManager.OnShareListener()
		{
			@Override
			public void onShareSuccess(ShareModel shareModel, ShareChannel channel)
			{
				String callbackData = JSONUtil.getInstance().addStatus(0).addMessage(context.getString(R.string.share_success)).addExtraData("platform", channel.getValue()).build();
				JSEvent.callJSMethod((JSCallback) context, callbackName, callbackData);
			}

			@Override
			public void onShareFail(ShareModel shareModel, ShareChannel channel)
			{
				String callbackData = JSONUtil.getInstance().addStatus(-1).addMessage(context.getString(R.string.share_fail)).addExtraData("platform", channel.getValue()).build();
				JSEvent.callJSMethod((JSCallback) context, callbackName, callbackData);
			}

			@Override
			public void onShare(ShareModel shareModel, ShareChannel channel)
			{
				// String pairs parsed from the tag's JSON go in first, then platform, link and
				// source overwrite any same-named keys. For a tag {"a":"1","link":"x"} the map
				// holds a=1 and link set to the model's link. Malformed JSON is printed and the
				// fixed keys are still sent.
				HashMap<String, String> map = new HashMap<String, String>();
				try
				{
					String extra = (String) shareModel.mTag;
					if (!TextUtils.isEmpty(extra))
					{
						JSONObject jsonObject = new JSONObject(extra);
						Iterator<String> keys = jsonObject.keys();
						while (keys.hasNext())
						{
							String key = keys.next();
							map.put(key, jsonObject.getString(key));
						}
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

				map.put(PLATFORM, channel.getValue() + "");
				map.put(LINK, shareModel.link);
				map.put(SOURCE, webViewName);

				BIIntruder.instance().onSocialShareEvent(context, String.valueOf(channel.getValue()), shareModel.link, map);
			}
		});
	}

	public static void share(final Activity activity, final ShareInfo shareInfo, final String webViewName, final String callbackName)
	{
		// The work runs on the main looper, so callers on any thread may use this; the model
		// fields are copied from shareInfo when the runnable runs, not at call time.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				ShareModel shareModel = new ShareModel();
				shareModel.shareTitle = shareInfo.getTitle();
				shareModel.description = shareInfo.getDescription();
				shareModel.link = shareInfo.getLink();
				shareModel.imageUrl = shareInfo.getImageUrl();
				Object extraData = shareInfo.getExtraData();
				shareModel.mTag = extraData;

				// A host share callback takes precedence; only without one is the built-in
				// half-screen panel shown, titled with the share title.
				if (HJWebBrowserSDK.getInstance().getShareCallback() != null)
				{
					HJWebBrowserSDK.getInstance().getShareCallback().onShare(activity, shareModel);
				}
				else
				{
					ShareManager.instance(activity).showHalfScreenSharePanel(activity, shareModel, shareInfo.getTitle());
				}

				// The result listener and the analytics event are set up on both paths, after the
				// share is handed off.
				WebBrowserShareUtils.setShareListener(activity, webViewName, callbackName);
				WebBrowserShareUtils.setBIEventForShare(activity, shareModel, webViewName);
			}
		});
	}

}
