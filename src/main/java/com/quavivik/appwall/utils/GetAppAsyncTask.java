/*
 * Fetches the recommended-app list on a background thread. It posts a form with a fixed action and
 * alias, reads the whole response as text, and parses it as a JSON array into AppInfo objects. The
 * list, or null on any network or parse failure, reaches onPostExecute on the main thread. That
 * method forwards only a non-null list to the registered callback, so callers get no call at all
 * when the fetch fails.
 */
package com.quavivik.appwall.utils;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAppAsyncTask extends AsyncTask<Void, Void, List<AppInfo>> {
	private GetAppCallBack mAppCallBack;
	
	public GetAppAsyncTask(Context context, GetAppCallBack appCallBack){
		this.mAppCallBack = appCallBack;
	}
	
	@Override
	protected List<AppInfo> doInBackground(Void... params) {
		String result = "";
		HttpClient client = null;
		try{
			client = new DefaultHttpClient();
			// Both timeouts are in milliseconds. A connect or read stall longer than 10 seconds
			// throws, and the task yields null.
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
			HttpPost post = new HttpPost("http://api.example/app/api/mobile_BuloUtility.ashx?");
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("action", "get_more_app"));
			nameValuePairs.add(new BasicNameValuePair("alias", "android_nce"));
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			HttpResponse httpResponse = client.execute(post);
			HttpEntity entity = httpResponse.getEntity();
			BufferedReader br = new BufferedReader(new InputStreamReader(entity.getContent()));
			StringBuilder sb = new StringBuilder();
			String line = null;
			try {
				while ((line = br.readLine()) != null) {
					// A line break is re-added after each line; JSON parsing ignores it.
					sb.append(line + "\n");
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				br.close();
			}
			result = sb.toString();
			
		}catch(Exception e){
			// Any exception while connecting or reading ends the task with null. The finally block
			// still shuts the connection manager down.
			return null;
		}finally{
			if(client != null){
				client.getConnectionManager().shutdown();
			}
		}
		try{
			JSONObject jsonObject = new JSONObject();
			JSONArray jsonArray = new JSONArray(result);
			List<AppInfo> apps = new ArrayList<AppInfo>();
			// Every element must carry all six string keys. A single missing key raises
			// JSONException, and the whole list is discarded as null rather than returned
			// partially.
			for(int i=0;i<jsonArray.length();i++){
				AppInfo appIn = new AppInfo();
				JSONObject item = jsonArray.getJSONObject(i);
				appIn.setAppName(item.getString("appname"));
				appIn.setAppIcon(item.getString("appicon"));
				appIn.setDesc(item.getString("desc"));
				appIn.setVer(item.getString("ver"));
				appIn.setDownUrl(item.getString("downurl"));
				appIn.setLinkUrl(item.getString("linkurl"));
				apps.add(appIn);
			}
			return apps;	
		}catch(JSONException e){
			return null;
		}catch(Exception e){
			return null;
		}
	}

	@Override
	protected void onPostExecute(List<AppInfo> result) {
		super.onPostExecute(result);
		// A null result never reaches the callback, so a caller waiting on it gets no signal of
		// the failure.
		if(result != null && mAppCallBack != null){
			mAppCallBack.getAppResultCallBack(result);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	

	public interface GetAppCallBack{
		void getAppResultCallBack(List<AppInfo> appInfoList);
	}
}
