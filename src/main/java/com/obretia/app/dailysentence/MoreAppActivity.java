/*
 * Shows a list of other apps fetched from a server, with a back button that closes the screen.
 * onCreate inflates the layout, keeps the list view and progress overlay in fields, and starts
 * LoadMoreAppsTask. The task shows the overlay, posts a form request on a background thread, and
 * parses the JSON reply into MoreAppItem objects. Any failure yields null. Back on the main
 * thread, the task hides the overlay and either fills the list through a RecommendAdapter or shows
 * a network-unavailable toast.
 */
package com.obretia.app.dailysentence;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obretia.app.dailysentence.config.AppConstants;
import com.obretia.app.dailysentence.model.MoreAppItem;
import com.obretia.app.dailysentence.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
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
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreAppActivity extends BaseActivity {
	private Button backButton;
	private RelativeLayout progressBar;
	private ListView listView;
	private View contentView;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated view is kept so the list and overlay lookups below search this layout.
		contentView=View.inflate(this, R.layout.recommend_more, null);
		this.setContentView(contentView);
		listView=(ListView)contentView.findViewById(R.id.recommend_listView);
		progressBar=(RelativeLayout)contentView.findViewById(R.id.recommend_progressBar);
		// onPreExecute runs synchronously inside execute() on this thread, so progressBar must
		// already be assigned before this call.
		new LoadMoreAppsTask().execute();
		
		backButton=(Button)findViewById(R.id.btnBack);
		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
	
	public class LoadMoreAppsTask extends AsyncTask<Void, Void, List<MoreAppItem>> {

		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
			
		}
		@Override
		protected List<MoreAppItem> doInBackground(Void... params) {
			try {
	 	 		HttpClient movieClient = new DefaultHttpClient();
	 	 		// Both timeouts are 10000 ms, so a server silent for 10 seconds throws, is caught
	 	 		// below and ends in a null result.
	 	 		movieClient.getParams().setParameter("http.connection.timeout", 10000);	//设置连接超时和 Socket 超时
	 	 		movieClient.getParams().setParameter("http.socket.timeout", 10000);
	 	 		HttpPost httpPost = new HttpPost(AppConstants.buluApiUrl);
	 	 		
	 	 		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			    nvps.add(new BasicNameValuePair("action", "get_more_app"));
			    nvps.add(new BasicNameValuePair("alias", AppConstants.appId));

	 	 		// The request is a UTF-8 form body with an action name and the app's alias.
	 	 		httpPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8)); // 设置编码集 
	 	 		HttpResponse response = movieClient.execute(httpPost);
				HttpEntity entity = response.getEntity(); // 取出应答字符串
			
				InputStream is = entity.getContent();	
				BufferedReader bufferReader = new BufferedReader( new InputStreamReader(is));
				String line = "";
				StringBuilder total = new StringBuilder();
				try
				{
					// Each line is re-appended with "\n", so the text always ends with a newline.
					// A read error here keeps the lines read so far and still goes on to parse
					// them.
					while(( line = bufferReader.readLine()) != null)
					{
						total.append(line + "\n");
					}
				}catch(IOException e){
					e.printStackTrace();
				}
				bufferReader.close();
				movieClient.getConnectionManager().shutdown();
				String result = total.toString();
				Logger.log(result);
				
				 try {
					 @SuppressWarnings("unused")
					 JSONObject jsonObject = new JSONObject();  
					 // The reply must be a top-level JSON array. An object or truncated text
					 // throws JSONException and leads to the null return.
					 JSONArray jsonArray= new JSONArray(result);  
					 List<MoreAppItem> moreAppList=new ArrayList<MoreAppItem>();
					 for(int i=0;i<jsonArray.length();i++)
					 {
						 MoreAppItem moreApp=new MoreAppItem();
						 JSONObject subObject=jsonArray.getJSONObject(i);
	 					 // getString throws when a key is absent, so one incomplete entry discards
	 					 // the whole list rather than being skipped.
	 					 moreApp.setAppName(subObject.getString("appname"));
	 					 
	 					 moreApp.setAppIcon(subObject.getString("appicon"));
	 					 moreApp.setDesc(subObject.getString("desc"));
	 					 moreApp.setVersion(subObject.getString("ver"));
	 					 moreApp.setDownUrl(subObject.getString("downurl"));
	 					 moreApp.setLinkUrl(subObject.getString("linkurl"));
	 					 moreAppList.add(moreApp);
					 }
					 return moreAppList;
				} catch (JSONException e) {  
					Logger.logWithTag("error",e.toString());
				} catch (Exception  e) {
					Logger.logWithTag("error", e.toString());
				}
			} catch (Exception e) {
				Logger.logWithTag("error",e.toString());
			}
			// Null is the only failure signal. An empty JSON array instead returns an empty list,
			// so the screen shows an empty list rather than the toast.
			return null;
		}
		@Override
		protected void onPostExecute(List<MoreAppItem> result){
			super.onPostExecute(result);
			// The overlay is hidden on both outcomes before the result is examined.
			progressBar.setVisibility(View.GONE);
			if(result!=null)
			{
				// This runs on the main thread, so the adapter can be attached to listView
				// directly.
				RecommendAdapter recommendAdapter=new RecommendAdapter(MoreAppActivity.this, result, listView, true);
				listView.setAdapter(recommendAdapter);
			}
			else
			{
				Toast.makeText(MoreAppActivity.this, R.string.netNotAvailable, Toast.LENGTH_LONG).show();
			}
		}
	}
}
