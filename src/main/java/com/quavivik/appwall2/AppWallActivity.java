/*
 * Shows the app wall screen. It reads the provider choice and code from the launching intent, then
 * fills the list either through the ExchangeViewManager path or from AppInfo data. For the AppInfo
 * path it reuses the list in MoreAppCache when that list is non-empty. Otherwise it starts
 * GetAppAsyncTask, whose callback fills the adapter and stores the list back in the cache.
 * Lifecycle events are forwarded to AppWallActivityManager.
 */
package com.quavivik.appwall2;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quavivik.appwall.R;
import com.quavivik.appwall.RecommendAdapter;
import com.quavivik.appwall.utils.AppInfo;
import com.quavivik.appwall.utils.GetAppAsyncTask;
import com.quavivik.appwall.utils.MoreAppCache;
import com.umeng.newxp.controller.ExchangeDataService;
import com.umeng.newxp.controller.XpListenersCenter;
import com.umeng.newxp.view.ExchangeViewManager;

import java.util.List;

public class AppWallActivity extends Activity implements GetAppAsyncTask.GetAppCallBack {

	public static String INTENT_KEY_ISUSERUMENG = "isUserUmeng";
	public static String INTENT_KEY_UMENGCODE = "mUmengCode";

	private boolean isUMeng = true;
	private boolean isCacheMode = true;
	
	private ListView mAppListView;
	private ViewGroup fatherLayout;
	private String umengCode;
	private RelativeLayout content;
	private ImageView back ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_appwall);
		// initData must run before startLoadDownAd, which reads isUMeng and umengCode. findViews
		// must also run first, because the list and layouts are used there.
		initData();
		findViews();
		setListener();
		setViews();
		AppWallActivityManager.onCreate(this);
	}

	private void initData() {
		Bundle bundle = this.getIntent().getExtras();
		// getExtras returns null when the intent carries no extras, so the activity expects to be
		// started with this bundle, as WallFrame does. An absent boolean key reads as false.
		isUMeng = bundle.getBoolean(INTENT_KEY_ISUSERUMENG);
		umengCode = bundle.getString(INTENT_KEY_UMENGCODE);
	}

	private void findViews() {
		content = (RelativeLayout)findViewById(R.id.apwall_content);
		mAppListView = (ListView)findViewById(R.id.appwall_list);
		fatherLayout = (ViewGroup)findViewById(R.id.appwall_trueContent);
		back = (ImageView)findViewById(R.id.header_back);
	}

	private void setListener() {
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppWallActivity.this.finish();
			}
		});
	}

	private void setViews() {
		startLoadDownAd();
	}

	public void startLoadDownAd() {
		// Without a connection, only a default background is shown and no request is made.
		if(!checkNet(this)){
			setContentViewBackground(R.drawable.ad_default);
		}else{
			if(isUMeng){
				// With a null or empty code, nothing is loaded and the list stays empty.
				if(umengCode != null && !umengCode.equals("")){
					ExchangeDataService service = new ExchangeDataService(umengCode);;
					ExchangeViewManager mExchangeViewManager = new ExchangeViewManager(this, service);
					mExchangeViewManager.addView(fatherLayout, mAppListView);
					service.initializeListener = new XpListenersCenter.InitializeListener() {
						@Override
						public void onStartRequestData(int i) {
						}
						@Override
						public void onReceived(int i) {
							if(fatherLayout != null){
								// Once data arrives, the container turns almost opaque white
								// (alpha 0xf2 of 0xff).
								fatherLayout.setBackgroundColor(0xf2ffffff);
							}
						}
					};
				}
			}else{
				// In cache mode, a list fetched earlier in this process is shown without a network
				// request.
				if(isCacheMode){
					List<AppInfo> apps = loadCache();
					if(apps == null || apps.size() == 0){
						GetAppAsyncTask task = new GetAppAsyncTask(this,this);
						task.execute();
					}else{
						mAppListView.setAdapter(new RecommendAdapter(this, apps, mAppListView));
					}
				}else{
					GetAppAsyncTask task = new GetAppAsyncTask(this,this);
					task.execute();
				}
			}
		}
	}

	private List<AppInfo> loadCache() {
		List<AppInfo> result = MoreAppCache.getInsance().getApps();	
		return result;
	}

	public static boolean checkNet(Context context) {
		ConnectivityManager cwjManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns true only when an active network exists, reports itself connected and is in the
		// CONNECTED state.
		if (cwjManager != null){
			NetworkInfo info = cwjManager.getActiveNetworkInfo();
		if (info != null && info.isConnected()){
			if (info.getState() == NetworkInfo.State.CONNECTED){
			return true;
		}
		}
	   }
	   return false;
	}

	public void setContentViewBackground(int res) {
		if(content!=null){
			content.setBackgroundResource(res);
		}
	}

	public void setContentViewBackgroundColor(int color) {
		if(content != null){
			content.setBackgroundColor(color);
		}
	}

	@Override
	public void getAppResultCallBack(List<AppInfo> appInfoList) {
		// Runs on the main thread from onPostExecute, and only with a non-null list. Caching the
		// list lets later opens skip the fetch.
		mAppListView.setAdapter(new RecommendAdapter(this, appInfoList, mAppListView));
		MoreAppCache.getInsance().setApps(appInfoList);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AppWallActivityManager.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AppWallActivityManager.onResume(this);
	}
}
