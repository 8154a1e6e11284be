/*
 * Shows one full-screen ad taken from a JSON content payload. The payload comes from the intent
 * extra or, if that is empty, from the saved "spread_ad_content" preference. onCreate parses it
 * with Gson, and initData picks a random ad and shows its already-downloaded image. The screen
 * closes when the image file is missing, or when the ad's app is installed and installed apps are
 * not to be shown. Tapping the image launches the installed app or opens the action URL, with .apk
 * links downloaded through one static ApkDownloadTask. The cancel button closes the screen, and
 * both taps are reported to AnalyticsAgent while ISOPENBI is true.
 */
package com.hj.spread;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hj.adwall.controller.NotificationController;
import com.hj.spread.controller.SharePreferenceController;
import com.hj.spread.data.SpreadReceiveData;
import com.hj.spread.http.ApkDownloadTask;
import com.hj.spread.http.NetworkController;
import com.hj.spread.utils.FileManager;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import sdk.quavivik.analytics.AnalyticsAgent;

/*
 * AD全屏渲染界面
 */

public class SpreadActivity extends Activity implements View.OnClickListener{
	private static final String TAG = "SpreadActivity";
	// 当前选定的广告数据参数

	private SpreadReceiveData.AppListItem mAppItem;
	private Context mContext;//上下文
	/**
	 * Key of the intent extra that carries the Content JSON; SpreadThread fills it when it starts
	 * this screen.
	 */
	public static String APP_CONTENT = "app_content";//intent传递字段
	private ImageView mBigADBg,mCancel;
	private static boolean ISOPENBI = true;//是否开启BI
	/**
	 * Static, so it is shared by all instances and outlives the activity. While it is non-null no
	 * new .apk download starts, until cancelAllNotification resets it.
	 */
	private static ApkDownloadTask doTask=null;//下载任务

	private SpreadReceiveData.Content mContentDate;//从上一个界面接收数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;
		// init ad data
		String Content = getIntent().getStringExtra(APP_CONTENT);
		// Falls back to the last saved content; if neither source has any, the screen closes
		// before a layout is set.
		if (Content == null || Content.equals("")) {
			Content = SharePreferenceController.getInstence(this).getSharedPref().getString("spread_ad_content", null);
			if (Content == null || Content.equals("")) {
				finish();
				return;
			}
		}
		Gson gson = new Gson();
		mContentDate = gson.fromJson(Content, SpreadReceiveData.Content.class);


		setContentView(R.layout.activity_spread);

		initView();

	}

	private void initView() {
		mBigADBg = (ImageView) findViewById(R.id.ad_big_bg);
		mCancel = (ImageView) findViewById(R.id.ad_cancel);
		mCancel.setOnClickListener(this);
		initData();
	}

	private void initData() {
		// config data
		int randomAD = (int) (Math.random() * mContentDate.getAd_app_list().length);

		// Math.random() is in [0,1), so the index runs from 0 to length-1; with 3 ads, 0.99*3
		// truncates to 2. An empty list throws ArrayIndexOutOfBoundsException here.
		mAppItem = mContentDate.getAd_app_list()[randomAD];
		/**
		 * 获得大图的地址和文件名
		 */
		String iconUrl = mAppItem.getApp_imageurl();
		// The file name is the part after the last slash, so a URL ending in /img/b.png gives
		// b.png. With no slash, lastIndexOf is -1 and the whole URL is used. SpreadThread saves
		// downloads under the same name.
		String iconFilename =  iconUrl.substring(iconUrl.lastIndexOf("/")+1,iconUrl.length());
		String iconPath = FileManager.getPirtureADBgPath(iconFilename);
        File map = new File(iconPath);  
        if(map.exists()){  
            /**
             * 如过不显示已经安装的广告，就检查本地是否含有包名
             */
			if ((!mContentDate.getAd_existappisdisplay())&&checkProgrameMain(mAppItem.getPackage_name())!=null) {
				finish();
			}
			else {
				// resetImg returns null when decoding fails, which leaves the view empty.
				mBigADBg.setImageBitmap(resetImg(iconPath));
				// Action type 0 gets no click listener, so the image is display-only.
				if (mAppItem.getApp_actiontype()!=0) {
					mBigADBg.setOnClickListener(this);
				}
			}			
        }  
        else{    
            finish();
        } 

	}
	
	public Bitmap resetImg(String pathString){
		Bitmap b=BitmapFactory.decodeFile(pathString);	
		if (b == null) {
			return null;
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
    	Matrix matrix = new Matrix();
    	// One factor is used for both axes, so the width becomes 90% of the screen and the aspect
    	// ratio is kept; a 1080 px screen and a 600 px image give 972/600 = 1.62.
    	float sx = (float)dm.widthPixels*9/10 / b.getWidth();
    	matrix.postScale(sx, sx);
    	Bitmap resizeBmp = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true); //重置图片大小
    	return resizeBmp;
    }
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ad_big_bg) {
			if (ISOPENBI) {
				AnalyticsAgent.onEvent(this, "Bi_spread_click", getADBIData());
			}						
			// An installed app takes priority over the action URL; its launcher activity is
			// started with an explicit component.
			AppInfo appinfo=checkProgrameMain(mAppItem.getPackage_name());
			if (appinfo!=null) {
				Intent intent = new Intent(Intent.ACTION_MAIN);
		        intent.addCategory(Intent.CATEGORY_LAUNCHER);
		        ComponentName cn=new ComponentName(appinfo.AppPackageName , appinfo.AppMainActivity);
		        intent.setComponent(cn);
		        startActivity(intent);
		        finish();
			}
			else if ((!TextUtils.isEmpty(mAppItem.getApp_actionurl()))&&checkURL(mAppItem.getApp_actionurl())&&mAppItem.getApp_actiontype()!=0) {
				if (NetworkController.getInstence(mContext).isOnline()) {
					// An .apk link on a non-Wi-Fi connection asks for confirmation first, and
					// online state is checked again on OK because it can change while the dialog
					// is open.
					if (mAppItem.getApp_actionurl().trim().toLowerCase().endsWith(".apk")&&(!NetworkController.getInstence(mContext).checkIsWifi())) {
						new AlertDialog.Builder(mContext).setTitle(mContext.getResources().getString(R.string.no_wifi_connected)).setPositiveButton(mContext.getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
	
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (NetworkController.getInstence(mContext).isOnline()) {
									startOpenUrl(mAppItem);
									finish();
								}
								else {
									Toast.makeText(mContext, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
								}
							}
						}).setNegativeButton(mContext.getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
	
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create().show();
					}
					else {
						startOpenUrl(mAppItem);
						finish();
					}
					
				}
				else {
					// When offline, only a toast is shown and the screen stays open, so the tap
					// can be repeated.
					Log.i(TAG, "NetWork is unvalid!!!");
					Toast.makeText(mContext, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
				}				
			}	
			else {
				Log.e(TAG, "Url is unvalid!!!");
				finish();
			}
		} else if (v.getId() == R.id.ad_cancel) {
			if (ISOPENBI) {
				AnalyticsAgent.onEvent(this, "Bi_spread_cancel", getADBIData());
			}
			finish();
		}
	}
	
	private void startOpenUrl(SpreadReceiveData.AppListItem appitem){
		try
		{
			// .apk URLs are downloaded in the background; other URLs go to whatever handles
			// ACTION_VIEW, such as a browser.
			if (mAppItem.getApp_actionurl().trim().toLowerCase().endsWith(".apk")) {
				// An existing task, running or finished, blocks a new download until
				// cancelAllNotification clears it; the toast appears only when a download starts.
				if (doTask==null) {
					URL url = new URL(appitem.getApp_actionurl());
					Log.d("SpreadActivity", "Start download");
					doTask=new ApkDownloadTask(this,appitem.getApp_name());	
					doTask.execute(url);
					String notice = getResources().getString(R.string.toast_download_text)+appitem.getApp_name();
					Toast.makeText(this, notice, Toast.LENGTH_SHORT).show();
				}
				
			}
			else {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(mAppItem.getApp_actionurl());
				intent.setData(content_url);
				startActivity(intent);
			}
			
		}catch(MalformedURLException e){
			
		e.printStackTrace();
		}

	}
	
	private boolean checkURL(String url){
		if (url.startsWith("http://")||url.startsWith("https://")) {
			return true;
		}
		return false;
	}
	
	class AppInfo{
		String AppMainActivity;
		String AppPackageName;
	}
	/**
	 * Scans every launcher activity and returns the first whose package matches, with the package
	 * and activity class names for an explicit intent. Null means there is no launchable activity
	 * for that package.
	 */
	public AppInfo checkProgrameMain( String packageName){
		AppInfo flag=null;
		PackageManager manager=getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> apps = manager.queryIntentActivities(mainIntent, 0);
		for (ResolveInfo app : apps)
		{
			if (app.activityInfo.packageName.equals(packageName))
			{	                	
				flag = new AppInfo();
				flag.AppMainActivity=app.activityInfo.name;
				flag.AppPackageName=app.activityInfo.packageName;
				break;
			}
		}
		return flag;
	}
	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction()==MotionEvent.ACTION_DOWN) {
			// An ACTION_DOWN outside the window by more than the touch slop is consumed and not
			// passed to super.
			if (isOutOfBounds(this, event)) {
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
	
	private boolean isOutOfBounds(Activity context,MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop=ViewConfiguration.get(context).getScaledWindowTouchSlop();
		View decor = context.getWindow().getDecorView();
		// Coordinates are relative to the window, so negative values lie left of it or above it.
		// The slop widens each side; with slop 16 and a 500 px wide decor, x from -16 to 516
		// counts as inside.
		return (x < -slop)||(y < -slop) || (x > (decor.getWidth() + slop))
				|| (y > (decor.getHeight() + slop));
	}
	

	@SuppressLint("SimpleDateFormat")
	private HashMap<String, String> getContentBIData() {
		HashMap<String, String> bidata = new HashMap<String, String>();
		bidata.put("ad_id", String.valueOf(mContentDate.getAd_id()));
		bidata.put("ad_type", String.valueOf(mContentDate.getAd_type()));
		return bidata;
	}
	
	//展示点击事件，取消点击事件，不需要更新最新展示时间
	private HashMap<String, String> getADBIData() {
		// Adds the chosen app's name, action type, action URL and scheme to the ad_id and ad_type
		// from the content.
		HashMap<String, String> bidata = getContentBIData();
		bidata.put("app_name", mAppItem.getApp_name());
		bidata.put("app_actiontype", String.valueOf(mAppItem.getApp_actiontype()));
		bidata.put("app_actionurl", mAppItem.getApp_actionurl());
		bidata.put("app_scheme",mAppItem.getApp_scheme());
		return bidata;
	}
	
	/**
	 * @param context 取消所有未完成的下载及其通知
	 */
	public static void cancelAllNotification(Context context){
		// Setting the field to null lets the next .apk tap start a new download.
		if (doTask!=null) {
			doTask.cancel(true);
			doTask=null;
		}
		NotificationController.cancelAll(context);
	}

}
