/*
 * Fetches one content entry in the background and turns it into an ActivityModel. The request URL
 * is built from the channel, aliases and percent-encoded token, fetched with a plain GET, and the
 * JSON reply's first Value.list item fills the model. When a token is present, the item URL is
 * wrapped in an auto-login URL for the test or release host, and both images are then loaded
 * synchronously. onStartLoading forces a fresh load on every start, and any exception along the
 * way yields null.
 */
package com.quavivik.bulbs.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.quavivik.bulbs.SmallBulbsWebManagement;
import com.quavivik.bulbs.model.ActivityModel;
import com.quavivik.bulbs.utlis.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetActivityLoader extends AsyncTaskLoader<ActivityModel> {
	private Context mContext;
	private String token;
	public GetActivityLoader(Context context, String userToken) {
		super(context);
		mContext = context;
		token = userToken;
	}

	@Override
	public ActivityModel loadInBackground() {
		ActivityModel mActivityModel = null;
		try {
			// The token is encoded once and reused in both the request query and the auto-login
			// URL; a null token throws here, and the catch turns the result into null.
			String tokenString = URLEncoder.encode(token, "UTF-8");
			String source = Utils.getChannel(mContext);
			String aliases = Utils.getAliases(mContext);
			String strUrl = "https://api.site.example/mobile/appcontent.ashx?op=GetMinorTable&count=1&name=" + aliases + "&source=" + source + "&token="
					+ tokenString;
			// Utils receives the request URL before the fetch and the raw reply after it, even
			// when that reply is empty.
			Utils.onResponeBulbs(mContext, strUrl);
			String resultStr = getDatas(strUrl);
			Utils.onResultBulbs(mContext, resultStr);
			// getDatas gives an empty string on a non-200 status or an error, so a failed fetch
			// yields null rather than an empty model.
			if (resultStr == null || resultStr.length() == 0) {
				return mActivityModel;
			}
			JSONObject json = new JSONObject(resultStr);
			mActivityModel = new ActivityModel();
			// Each top-level field is optional; a missing Code leaves code at 0.
			if (json.has("Code")) {
				mActivityModel.code = json.getInt("Code");
			}

			if (json.has("Message")) {
				mActivityModel.message = json.getString("Message");
			}

			if (json.has("Value")) {
				// Only the first element of Value.list is read; an empty list makes
				// getJSONObject(0) throw, and the catch discards the whole model.
				JSONArray jsonArray = (json.getJSONObject("Value")).getJSONArray("list");
				if (jsonArray != null) {
					mActivityModel.title = jsonArray.getJSONObject(0).getString("Title");
					mActivityModel.startDate = jsonArray.getJSONObject(0).getString("startDate");
					mActivityModel.image1 = jsonArray.getJSONObject(0).getString("Img1");
					mActivityModel.image2 = jsonArray.getJSONObject(0).getString("Img2");
					mActivityModel.url = jsonArray.getJSONObject(0).getString("url");
					// Example: token "a b" becomes tokenString "a+b", and the item URL is encoded
					// into the url parameter of the auto-login address; an empty token keeps the
					// item URL unchanged.
					if(token.length()>0){
						if(SmallBulbsWebManagement.getInstance().isTestEnvironment()){
							mActivityModel.url = String.format("https://api2.class.example/auto_login/?token=%s&url=%s", tokenString,URLEncoder.encode(mActivityModel.url, "UTF-8"));//test
						}else{
							mActivityModel.url = String.format("https://api.class.example/auto_login/?token=%s&url=%s", tokenString,URLEncoder.encode(mActivityModel.url, "UTF-8"));//release
						}
					}
					// Both image URLs must be non-empty, otherwise neither bitmap is loaded;
					// loadImageSync blocks, which is acceptable on this background thread.
					if (mActivityModel.image1 != null && mActivityModel.image1.length() > 0 && mActivityModel.image2 != null
							&& mActivityModel.image2.length() > 0) {
						mActivityModel.bitmap1 = ImageLoader.getInstance().loadImageSync(mActivityModel.image1);
						mActivityModel.bitmap2 = ImageLoader.getInstance().loadImageSync(mActivityModel.image2);
					}

				}
			}
		} catch (Exception e) {
			mActivityModel = null;
		}
		return mActivityModel;
	}
	

	/**
	 * Returns the body only for status 200; other statuses and caught exceptions give an empty
	 * string, and the client's connection manager is shut down after every request.
	 */
	public static String getDatas(String url) throws Exception {
		try {
			HttpGet httpRequest = new HttpGet(url);
			httpRequest.addHeader("User-Agent", "");
			HttpClient httpclient = new DefaultHttpClient();
			try {
				HttpResponse httpResponse = httpclient.execute(httpRequest);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					return EntityUtils.toString(httpResponse.getEntity());
				}
			} finally {
				httpclient.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	@Override
	protected void onStartLoading() {
		super.onStartLoading();
		// AsyncTaskLoader does not run loadInBackground on its own, so without forceLoad starting
		// the loader would deliver nothing.
		forceLoad();
	}
}
