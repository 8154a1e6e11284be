/*
 * Routes named calls between page JavaScript and the app. The two-argument emit answers value
 * requests, of which only the user token is known. The three-argument emit dispatches on the scope
 * name to handlers that parse a JSON string into share fields or a group key. Those handlers pass
 * the fields to the hosting activity, the registered web callback or QQUtils, and they swallow
 * JSON errors so malformed page data does nothing. alert shows a modal system-message dialog.
 */
package com.quavivik.bulbs.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.WebView;

import com.quavivik.bulbs.R;
import com.quavivik.bulbs.SmallBulbsActivity;
import com.quavivik.bulbs.SmallBulbsWebManagement;
import com.quavivik.bulbs.interfaces.SmallBulbsWebCallback;
import com.quavivik.bulbs.utlis.QQUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口对应的实体类
 */
public class HJSCope {

	/**
	 * 用于Java调用Js接口的映射
	 * @param webView webView
	 * @param scope Js接口的方法名
	 * @return 对应的字符串数据，无匹配时返回空字符串
	 */
	public static String emit(WebView webView, String scope) {
		// 当前用户token
		if ("getUserToken".equals(scope)) {
			// Read from the SmallBulbsWebManagement singleton; any other scope returns an empty
			// string.
			return SmallBulbsWebManagement.getInstance().getUserToken();
		}
		return "";
	}
	
	/**
	 * 用于Js调用Java接口的映射
	 * @param webView webView
	 * @param scope Js接口的方法名
	 * @param data json格式的数据
	 */
	public static void emit(WebView webView, String scope, String data) {
		// 小贴士分享数据
		if ("onBulbShare".equals(scope) && webView.getContext() instanceof SmallBulbsActivity) {
			// If the scope matches but the context is not that activity, the later branches also
			// fail on the name, so nothing happens.
			setShareData((SmallBulbsActivity)webView.getContext(), data);
		} else if ("openShareWindow".equals(scope) && webView.getContext() instanceof Activity) {
			openShareWindow(data, (Activity)webView.getContext());
		}
		// 增加QQ群
		else if("addQQGroup".equals(scope)) {
			// Unlike the share branches, this one does not check the context type.
			joinQQGroup(webView.getContext(),data);
		}

	}

	private static void joinQQGroup(Context context,String data){
		try{
			JSONObject jsonObj = new JSONObject(data);
			// A missing key passes an empty string on to QQUtils; any exception, including
			// malformed JSON, is ignored.
			String key = "";
			if(jsonObj.has("key")){
				key = jsonObj.getString("key");
			}
			QQUtils.joinQQGroup(context, key);
		}catch (Exception e){

		}

	}

	private static void openShareWindow(String data, Activity activity) {
		try {
			JSONObject jsonObj = new JSONObject(data);

			// Missing fields default to empty strings instead of failing the parse.
			String shareTitle = "";
			String description = "";
			String imageUrl = "";
			String link = "";

			if (jsonObj.has("shareTitle")) {
				shareTitle = jsonObj.getString("shareTitle");
			}
			if (jsonObj.has("description")) {
				description = jsonObj.getString("description");
			}
			if (jsonObj.has("imageUrl")) {
				imageUrl = jsonObj.getString("imageUrl");
			}
			if (jsonObj.has("link")) {
				link = jsonObj.getString("link");
			}
			SmallBulbsWebCallback mSmallBulbsWebCallback = SmallBulbsWebManagement.getInstance().getmSmallBulbsWebCallback();
			// Without a registered callback the share request is dropped silently.
			if (mSmallBulbsWebCallback != null) {
				mSmallBulbsWebCallback.share(shareTitle, description, imageUrl, link, activity);
			}
		} catch (JSONException e) {

		}
	}
	
	/**
	 * 设置分享数据
	 * @param smallBulbsActivity 显示分享按钮的页面
	 * @param data json格式的分享数据
	 */
	private static void setShareData(SmallBulbsActivity smallBulbsActivity, String data) {
		try {
			JSONObject jsonObj = new JSONObject(data);

			String shareTitle = "";
			String description = "";
			String imageUrl = "";
			String link = "";

			if (jsonObj.has("shareTitle")) {
				shareTitle = jsonObj.getString("shareTitle");
			}
			if (jsonObj.has("description")) {
				description = jsonObj.getString("description");
			}
			if (jsonObj.has("imageUrl")) {
				imageUrl = jsonObj.getString("imageUrl");
			}
			if (jsonObj.has("link")) {
				link = jsonObj.getString("link");
			}
			// The activity receives the same four fields with the same empty-string defaults as
			// openShareWindow.
			smallBulbsActivity.showShareButton(shareTitle, description, imageUrl, link);			
		} catch (JSONException e) {
			
		}
	}
	
	/**
	 * 生成code和messag的json字符串
	 * @param code 错误码
	 * @param message 错误信息
	 * @return json字符串
	 */
	private static String getErrorResult(int code, String message) {
		// Example: (1, "x") yields a JSON object with code 1 and message "x".
		JSONObject json = new JSONObject();
		try {
			json.put("code", code);
			json.put("message", message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 彈出对话框
	 * @param webView
	 * @param msg 消息提示内容
	 */
	public static void alert(WebView webView, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
		builder.setTitle(webView.getContext().getString(R.string.dialog_title_system_msg));
		builder.setMessage(msg);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface di, int i) {
				di.dismiss();
			}
		});
		// Not cancelable, so the back key and outside touches do not close it; only OK dismisses
		// it.
		builder.setCancelable(false);
		builder.create();
		builder.show();
	}
}
