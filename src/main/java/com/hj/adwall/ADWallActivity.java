/*
 * Shows a wall of up to six floating app-promotion bubbles built from a server reply, and lets the
 * user open or download the promoted apps. onCreate sets up the image loader, the package-change
 * receiver and the views, then startUpdateAD sends a JSON request whose reply comes back to
 * ADHandler as MESSAGE_WHAT_UPDATE_AD. The handler parses and stores the content and starts any
 * missing icon downloads, counting them in mDownloadIconNum, and startShowAD lays out the bubbles
 * once that count falls below one. Tapping a bubble either launches the installed app or plays a
 * click animation whose message to mAnimationHandler hides the bubble and opens AppInfoDialog. The
 * dialog's download button starts an ApkDownloadTask for .apk links, and these tasks are kept in a
 * static list so cancelAllNotification can stop them.
 */
package com.hj.adwall;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hj.adwall.controller.NotificationController;
import com.hj.adwall.controller.SharePreferenceController;
import com.hj.adwall.data.SpreadReceiveData;
import com.hj.adwall.data.SpreadSubmitData;
import com.hj.adwall.http.ApkDownloadTask;
import com.hj.adwall.http.HttpUtils;
import com.hj.adwall.http.NetworkController;
import com.hj.adwall.receiver.PackageInstallReceiver;
import com.hj.adwall.ui.ADBubble;
import com.hj.adwall.ui.ADBubbleAnimationCreator;
import com.hj.adwall.ui.ADBubbleItem;
import com.hj.adwall.utils.FileManager;
import com.hj.adwall.utils.SpreadUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import sdk.quavivik.analytics.AnalyticsAgent;

public class ADWallActivity extends Activity {
	
	private static final String TAG = "ADWallActivity";
	/**
	 * Gates every AnalyticsAgent event in this class; nothing here reassigns it, so events are
	 * always sent.
	 */
	private static boolean ISOPENBI = true;
	
	/**
	 * Codes 101 to 104 are handled by ADHandler and 105 by mAnimationHandler; network calls get
	 * one of these codes together with the handler that should receive the reply.
	 */
	public static final int MESSAGE_WHAT_UPDATE_AD = 101;
	public static final int MESSAGE_WHAT_UPDATE_ICON = 102;
	public static final int MESSAGE_WHAT_UPDATE_PIC= 103;
	public static final int MESSAGE_WHAT_UPDATE_PACKAGE_LIST = 104;
	public static final int MESSAGE_WHAT_SHOW_DIALOG = 105;
	
	// set user-agent
	public static final String USER_AGANT = "ua";
	
	private RelativeLayout mADWallMain;
	private TextView mTitle;
	private ImageView mClose;
	private RelativeLayout mNetWorkError;
	private RelativeLayout mEmpty;
	private PackageInstallReceiver installReceiver;
	
	private FrameLayout mLoadingProgress;
	private ImageView mADWallBg1;
	private ImageView mADWallBg2;
	private AppInfoDialog mAppDialog = null;
	
	/**
	 * Left and top positions of the six bubble slots as fractions of screen width and height,
	 * indexed by slot; on a 1080x1920 screen slot 1 gives x = 0.2963*1080 ≈ 320 and y =
	 * (int)(0.2343*1920) = 449.
	 */
	private static final float[][] mImgPosition = {{0.0726F,0.0339F},{0.2963F,0.2343F},{0.5881F,0.3385F},{0.0556F,0.4427F},{0.4215F,0.4969F},{0.5333F,0.0781F}};
	private List<ADBubbleItem> adItems;
	/**
	 * Holds the activity only weakly; it is given to NetworkController and the install receiver
	 * and set to null in onDestroy.
	 */
	private ADHandler mHandler = new ADHandler(this);
	private SpreadReceiveData.Content mContent = null;
	/**
	 * Number of icon downloads still pending: it goes up for each download started on
	 * MESSAGE_WHAT_UPDATE_AD and down for each MESSAGE_WHAT_UPDATE_ICON reply, and the wall is
	 * shown when it drops below one.
	 */
	private int mDownloadIconNum = 0;
	/**
	 * Distance values handed to ADBubbleAnimationCreator for the bubble and background animations.
	 */
	private static final int DEFAULT_BUBBLE_ITEM_DISTANCE = 2000;
	private static final int DEFAULT_ADWALL_BG_DISTANCE = 1500;
	private String UA = null;
	
	/**
	 * Static so that cancelAllNotification can reach every started download without an activity
	 * instance.
	 */
	private static List<ApkDownloadTask> mDownLoadTaskList = new ArrayList<ApkDownloadTask>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before setContentView, so this comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		// The receiver is given mHandler so package changes reach this activity; the "package"
		// data scheme is required because package added/removed broadcasts carry a package: URI
		// and would not match a filter without it.
		installReceiver = new PackageInstallReceiver(mHandler);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        
        // Images are cached in memory and on disk, and RGB_565 stores 2 bytes per pixel instead of
        // the 4 used by ARGB_8888.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
        
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
        .defaultDisplayImageOptions(defaultOptions)
        .threadPriority(Thread.MIN_PRIORITY)
        .denyCacheImageMultipleSizesInMemory()
        .build();
        // ImageLoader is a process-wide singleton; AppInfoDialog.resetImgBitmap depends on it
        // being initialised here.
        ImageLoader.getInstance().init(config);
        
        this.registerReceiver(installReceiver, filter);
		
        // If inflating the layout throws, the activity is asked to finish.
        try {
			setContentView(R.layout.activity_adwall);
		} catch (Exception e) {
			this.finish();
		}
		
		// FileManager is initialised before initDevelopServer reads FileManager.isTest() and
		// before the handlers build icon paths with it.
		FileManager.init(this.getApplicationContext());
		
		initDevelopServer();
		
		mLoadingProgress = (FrameLayout)this.findViewById(R.id.progressbar_layout);
		mADWallMain = (RelativeLayout)this.findViewById(R.id.ad_bubble_wall_main);
		mNetWorkError = (RelativeLayout)this.findViewById(R.id.network_error_layout);
		mEmpty = (RelativeLayout)this.findViewById(R.id.empty_layout);
		
		mTitle = (TextView)this.findViewById(R.id.ad_bubble_wall_title);
		mClose = (ImageView)this.findViewById(R.id.ad_bubble_wall_close);
		
		mADWallBg1 = (ImageView)this.findViewById(R.id.adwall_bg_01);
		mADWallBg2 = (ImageView)this.findViewById(R.id.adwall_bg_02);
		
		UA = getIntent().getStringExtra(ADWallActivity.USER_AGANT);
		// set close button event
		mClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//BI
				if (ISOPENBI) {
					// Sends ad id and type once content has loaded, or an empty map before that.
					AnalyticsAgent.onEvent(ADWallActivity.this,"Bi_adwall_cancel", getContentBIData());
				} 
				finish();
			}
		});
		
		// set network error view;
		mNetWorkError.setOnClickListener(new View.OnClickListener() {
			
			// Retry path: hides the error view, shows progress again and repeats the request.
			@Override
			public void onClick(View v) {
				dismissNetWorkError();
				showProgress();
				startUpdateAD();
			}
		});
		
		// set start state;
		showProgress();
		// Progress stays visible until ADHandler shows the wall, the empty view or the network
		// error.
		startUpdateAD();
	}
	
	@Override
    protected void onStart() {
    	super.onStart();
    }
    
	/**
	 * Request body: package name, the ad_lastupdate value saved after the last successful reply,
	 * and the user agent, serialised with Gson; the reply is posted to mHandler as
	 * MESSAGE_WHAT_UPDATE_AD.
	 */
	private void startUpdateAD(){
		Log.d(TAG, "StartUpdateAD");
    	SpreadSubmitData submit = new SpreadSubmitData();
    	SpreadSubmitData.SubData sd = submit.getData();
    	sd.setPackage_name(this.getPackageName());
    	sd.setTime_stamp(SharePreferenceController.getInstence(this).getLastUpdateTime());
    	if(TextUtils.isEmpty(UA)){
    		sd.setApp_info(SpreadUtils.getHeadUserAgent(this));
    	} else {
    		sd.setApp_info(UA);
    	}
    	
    	Gson gson = new Gson();
    	String content = gson.toJson(submit);
    	NetworkController.getInstence(this).startUpdateAD(content, mHandler, MESSAGE_WHAT_UPDATE_AD);
	}
	
	/**
	 * Requires mContent to be set; it is called by ADHandler once the icons are ready and again
	 * after a package-list change, and it starts a fresh adItems list each time.
	 */
	private void startShowAD(){
    	dismissProgress();
    	dismissEmpty();
    	adItems = new ArrayList<ADBubbleItem>();
    	// set title
    	mTitle.setText(mContent.getAd_name());
    	addItems(mContent.getAd_app_list());
    	startInAnimation();
    	startBgAnim();
	}
	
	private void addItems(SpreadReceiveData.AppListItem[] apps){
		int index = 0;
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int windowHeight=dm.heightPixels;
		int windowWidth=dm.widthPixels;

		// Largest left margin that still keeps a bubble on screen: screen width minus two margins
		// minus the bubble image width.
		int maxX = (int) (windowWidth - this.getResources().getDimension(R.dimen.activity_vertical_margin)*2 - this.getResources().getDimension(R.dimen.bubble_img_width));

		int finalX;
		int finalY;
		for(SpreadReceiveData.AppListItem app : apps){
			// index advances only for bubbles that are actually added, so at most six are placed,
			// one for each row of mImgPosition.
			if(index > 5){
				break;
			}
			ADBubbleItem adItem = new ADBubbleItem(app);
			// skip type 1, and type 2 unless the content allows showing existing apps
			if((adItem.getAppType(ADWallActivity.this)==2 && !mContent.getAd_existappisdisplay()) || adItem.getAppType(ADWallActivity.this)==1){
				continue;
			}
			// Slot x is clamped to maxX; with width 480, margin 16 and bubble width 200, maxX =
			// 248, so slot 2's 0.5881*480 ≈ 282 becomes 248. Y is not clamped.
			finalX = (int) (mImgPosition[index][0] * windowWidth < maxX ? mImgPosition[index][0] * windowWidth : maxX);
			finalY = (int) (mImgPosition[index][1] * windowHeight);
			
			Log.d(TAG, "index : " + index + "X : " + finalX + " Y : " + finalY);
			
			ADBubble itemView = (ADBubble) LayoutInflater.from(this).inflate(R.layout.ad_item_view, null);
			itemView.setADItem(adItem);
			// The slot index is also the bubble's position in adItems, because index and adItems
			// grow together; the click listener passes it to startOnClickAnimation, and
			// mAnimationHandler uses msg.arg1 as its adItems index.
			itemView.setTag(index);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.topMargin = Math.abs(finalY);
			layoutParams.leftMargin = Math.abs(finalX);
			itemView.setLayoutParams(layoutParams);
			// Icons missing from disk, for example after a failed download, fall back to the blank
			// drawable.
			File icon = new File(adItem.getIconPath());
			if(icon.exists()){
				itemView.setIconPath(adItem.getIconPath());
			} else {
				itemView.setIconResource(R.drawable.ad_iconblank);
			}
			
			// Each bubble's animations are built once here and stored on its item for reuse.
			Animation itemIn = ADBubbleAnimationCreator.createItemInAnimation(this, index, DEFAULT_BUBBLE_ITEM_DISTANCE, finalX, finalY);
			Animation itemClickDown = ADBubbleAnimationCreator.createItemClickDownAnimation(this);
			Animation itemClickUp = ADBubbleAnimationCreator.createItemClickUpAnimation(this);
			Animation itemStanding = ADBubbleAnimationCreator.createItemStandingAnimation(this, index, DEFAULT_BUBBLE_ITEM_DISTANCE);
			adItem.setView(itemView);
			adItem.setInAnimation(itemIn);
			adItem.setClickdownAnimation(itemClickDown);
			adItem.setClickupAnimation(itemClickUp);
			adItem.setStandingAnimation(itemStanding);
			adItem.setFinalX(finalX);
			adItem.setFinalY(finalY);
			
			mADWallMain.addView(itemView);
			adItems.add(adItem);
			
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ISOPENBI) {
						AnalyticsAgent.onEvent(ADWallActivity.this,
								"Bi_adwall_bubble_click",
								getADBIData(((ADBubble)v).getItem()));
					}
					Intent intent;
					// Type 2 launches the installed app and type 3 opens the info dialog through
					// an animation; any other type does nothing on click.
					switch (((ADBubble)v).getItem().getAppType(ADWallActivity.this)) {
					case 2:
						// launch the installed app
						intent = ADWallActivity.this.getPackageManager().getLaunchIntentForPackage(((ADBubble)v).getItem().getPackagename());
						if(intent !=null){
							String scheme = ((ADBubble)v).getItem().getScheme();
							if(!TextUtils.isEmpty(scheme)){
								// A non-empty scheme from the item replaces the launch intent's
								// data.
								intent.setData(Uri.parse(scheme));
							}
							// NEW_TASK makes the target app start in its own task.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
							startActivity(intent);  
						}
						break;

					case 3:
						// animate the bubble, then show the info dialog
						v.setEnabled(false);
						((ADBubble)v).startOnClickAnimation(mAnimationHandler, (Integer)v.getTag());
						break;

					default:
						break;
					}
				}
			});

			// Plays the press and release animations for every type except 3, which runs its own
			// click animation instead.
			itemView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Log.d(TAG, "event.getAction() :" + event.getAction());
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						//set click animation
						if(((ADBubble)v).getItem().getAppType(null) != 3){
							v.startAnimation(((ADBubble)v).getItem().getClickdownAnimation());
						}
					} else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
						//set click animation
						if(((ADBubble)v).getItem().getAppType(null) != 3){
							v.startAnimation(((ADBubble)v).getItem().getClickupAnimation());
						}
					}

					// Returning false leaves the event unconsumed, so the click listener still
					// fires.
					return false;
				}
			});
			
			index++;
		}
	}
	
	@Override
	protected void onDestroy() {
		if(installReceiver != null){
			this.unregisterReceiver(installReceiver);
			installReceiver = null;
		}
		// Pending messages are dropped so that queued replies do not touch views that are being
		// torn down.
		mHandler.removeMessages(MESSAGE_WHAT_UPDATE_AD);
		mHandler.removeMessages(MESSAGE_WHAT_UPDATE_ICON);
		mHandler.removeMessages(MESSAGE_WHAT_UPDATE_PIC);
		mHandler.removeMessages(MESSAGE_WHAT_UPDATE_PACKAGE_LIST);
		mHandler = null;
		mAnimationHandler.removeMessages(MESSAGE_WHAT_SHOW_DIALOG);
		mAnimationHandler = null;
		// Dismissing here also recycles the dialog's bitmap in AppInfoDialog.dismiss.
		if(mAppDialog != null && mAppDialog.isShowing()){
			mAppDialog.dismiss(); 
		}
		mAppDialog = null;
		adItems = null;
		mLoadingProgress = null;
		mADWallMain = null;
		mEmpty = null;
		mTitle = null;
		mClose = null;
		super.onDestroy();
	}
	
	/**
	 * Static with a weak reference, so queued messages do not keep the activity alive; messages
	 * are ignored once the activity is gone or finishing.
	 */
	static class ADHandler extends Handler{
		
		WeakReference<ADWallActivity> mActivity;
		
		ADHandler(ADWallActivity activity){
			mActivity = new WeakReference<ADWallActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			ADWallActivity theActivity = mActivity.get();
			if (theActivity != null && !theActivity.isFinishing()){
				// Every case reads msg.obj as an OperationResult, but MESSAGE_WHAT_UPDATE_ICON and
				// MESSAGE_WHAT_UPDATE_PACKAGE_LIST do not use it.
				NetworkController.OperationResult result = (NetworkController.OperationResult)msg.obj;
				switch(msg.what){
				case MESSAGE_WHAT_UPDATE_AD:
					//update content then startShowAD
					if(result.message.equals("network_error")){
						theActivity.showNetWorkError();
					} else {
						Gson gson = new Gson();
						SpreadReceiveData receive = gson.fromJson(result.message, SpreadReceiveData.class);
						theActivity.mContent = receive.getContent();
						// Success means status 0 with a content object; any other reply shows the
						// empty view.
						if(receive.getStatus() == 0 && theActivity.mContent != null){
							// set the last update time
							SharePreferenceController.getInstence(theActivity).setLastUpdateTime(theActivity.mContent.getAd_lastupdate());
							if(theActivity.mContent.getAd_app_list().length > 0 ){
								String content = gson.toJson(theActivity.mContent);
								// save the json to Pref
								SharePreferenceController.getInstence(theActivity).setPrefValue("spread_ad_content", content);
								// check the app icon download state
								for(SpreadReceiveData.AppListItem ap : theActivity.mContent.getAd_app_list()){
									String imageIcon = ap.getApp_iconurl();
									// The icon file name is the URL text after the last slash, so
									// ".../img/icon.png" is stored as "icon.png"; URLs with no
									// slash are skipped.
									if(imageIcon!=null && imageIcon.lastIndexOf("/") != -1){
										String path = FileManager.getPirtureIconPath(imageIcon.substring(imageIcon.lastIndexOf("/") + 1, imageIcon.length()));
										File icon = new File(path);
										if(!icon.exists()){
											NetworkController.getInstence(theActivity).
												startDowmloadPic(imageIcon, path, theActivity.mHandler, MESSAGE_WHAT_UPDATE_ICON, null);
											theActivity.mDownloadIconNum++;
										}
									}
								}
								
								// If every icon is already on disk the wall shows at once;
								// otherwise the last MESSAGE_WHAT_UPDATE_ICON reply shows it.
								if(theActivity.mDownloadIconNum < 1){
									theActivity.startShowAD();
								}
							}else {
								theActivity.showEmpty();
							}
						} else {
                            theActivity.showEmpty();
						}
					}
					break;
					
				case MESSAGE_WHAT_UPDATE_ICON:
					theActivity.mDownloadIconNum -- ;
					// an icon that failed shows as the blank one
					if(theActivity.mDownloadIconNum < 1){
						theActivity.startShowAD();
					}
					break;
					
				case MESSAGE_WHAT_UPDATE_PIC:
					// A failed picture download is ignored, and the dialog keeps its placeholder.
					if(result.message.equals("network_error")){
						
					} else {
						// The image is refreshed only if the dialog that requested it is still
						// open.
						if(theActivity.mAppDialog != null && theActivity.mAppDialog.isShowing()){
							theActivity.mAppDialog.resetImgBitmap();
						}
					}
					
					break;
				case MESSAGE_WHAT_UPDATE_PACKAGE_LIST:
					// A rebuild is done only after a wall has been shown at least once.
					if(theActivity.adItems == null || theActivity.mContent == null){
						break;
					}
					// Clears each bubble and the main layout, then startShowAD runs addItems again
					// on the stored mContent so the list is filtered and classified afresh.
					for(ADBubbleItem item : theActivity.adItems){
						ADBubble adv = item.getView();
						adv.setVisibility(View.GONE);
						adv.clearAnimation();
						adv.removeAllViews();
					}
					theActivity.mADWallMain.removeAllViews();
					theActivity.adItems.clear();
					theActivity.startShowAD();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		}
		
	}
	
	/**
	 * Inner dialog showing one app's name, slogan and size, summary and large image; it uses the
	 * activity's mHandler, getADBIData and startOpenUrl.
	 */
	private class AppInfoDialog extends Dialog{
		private TextView mTitle;
		private TextView mSecondTitle;
		private ImageView mAppImg;
		private TextView mAppInfo;
		private Button mCancel;
		private Button mDownload;
		private Context context;
		
		private Bitmap mapImg = null;
		
		private ADBubbleItem item = null;
		
		protected AppInfoDialog(Context context, ADBubbleItem item) {
			super(context);
			this.item = item;
			this.context = context;
		}

		/**
		 * Only works after onCreate has set mAppImg; it does nothing while the image file is still
		 * missing.
		 */
		public void resetImgBitmap(){
			File img = new File(item.getImgPath());
			
			if(img.exists()){
				Log.d(TAG, "######reset bitmap");
				mAppImg.setBackgroundResource(0);
				mAppImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ImageLoader.getInstance().displayImage("file://" + item.getImgPath(), mAppImg);
			}
		}

		@Override
		public void dismiss() {
			if(mapImg!= null && !mapImg.isRecycled()){
				Log.d(TAG, "#####call recycle");
				mapImg.recycle();
				mapImg=null;
			}
			super.dismiss();
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The feature request must come before setContentView in the dialog as well.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dialog_app_info);
			
			mTitle = (TextView)findViewById(R.id.dialog_app_info_title);
			mSecondTitle = (TextView)findViewById(R.id.dialog_app_info_second_title);
			mAppImg = (ImageView)findViewById(R.id.dialog_app_info_img);
			mAppInfo = (TextView)findViewById(R.id.dialog_app_info_text);
			mCancel = (Button)findViewById(R.id.dialog_app_info_cancel);
			mDownload = (Button)findViewById(R.id.dialog_app_info_download);
			
			mAppInfo.setMovementMethod(ScrollingMovementMethod.getInstance());
			
			mTitle.setText(item.getAppName());
			// With slogan "Fast" and size 12 this shows "Fast|12M"; with an empty slogan it shows
			// "12M".
			mSecondTitle.setText((!TextUtils.isEmpty(item.getSlogan()) ? item.getSlogan() + "|" : "") + 
					item.getFileSize() + "M");
			mAppInfo.setText(item.getSummary());
			
			mCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ISOPENBI) {
						AnalyticsAgent.onEvent(ADWallActivity.this,
								"Bi_adwall_download_cancel_onclick",
								getADBIData(item));
					}
					AppInfoDialog.this.dismiss();
				}
			});
			
			mDownload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ISOPENBI) {
						AnalyticsAgent.onEvent(ADWallActivity.this,
								"Bi_adwall_download_onclick",
								getADBIData(item));
					}
					// An empty URI, a URI that is not http or https, or action type 0 produces the
					// "unaction" toast instead of a download.
					if(TextUtils.isEmpty(item.getActionUri()) || !checkURL(item.getActionUri()) || item.getActionType() == 0){
						Toast.makeText(context, ADWallActivity.this.getResources().getString(R.string.toast_downloading_unaction), Toast.LENGTH_SHORT).show();
						Log.e(TAG, "get Action Uri is NuLL!!!");
					} else {
						if(NetworkController.getInstence(context).isOnline()){
							// Only links ending in .apk, after trimming and lower-casing, are
							// downloaded; other links get the "unaction" toast.
							if(item.getActionUri().trim().toLowerCase().endsWith(".apk")){
								// ask before downloading an apk without wifi
								if(!NetworkController.getInstence(context).checkIsWifi()){
									new AlertDialog.Builder(context).setTitle(context.getResources().getString(R.string.no_wifi_connected)).setPositiveButton(context.getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			                            @Override  
			                            public void onClick(DialogInterface dialog, int which) {  
			                            	// Connectivity is checked again because it can change
			                            	// while the confirmation dialog is open.
			                            	if(NetworkController.getInstence(context).isOnline()){
			                            		startOpenUrl(item);
			                            		AppInfoDialog.this.dismiss();
			                            	} else {
			                            		Toast.makeText(context, ADWallActivity.this.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			                            	}
			                            }  
			                        }).setNegativeButton(context.getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {  
			                            // Cancel only closes the confirmation; the info dialog
			                            // stays open.
			                            @Override  
			                            public void onClick(DialogInterface dialog, int which) {  
			                                
			                            }  
			                        }).create().show();
								} else {
									startOpenUrl(item);
									AppInfoDialog.this.dismiss();
								}
							} else {
								Toast.makeText(context, ADWallActivity.this.getResources().getString(R.string.toast_downloading_unaction), Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(context, ADWallActivity.this.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			
			// A missing image is downloaded, and the MESSAGE_WHAT_UPDATE_PIC reply calls
			// resetImgBitmap.
			File img = new File(item.getImgPath());
			if(!img.exists()){
				NetworkController.getInstence(context).startDowmloadPic(item.getImgUri(), item.getImgPath(), ADWallActivity.this.mHandler, MESSAGE_WHAT_UPDATE_PIC, null);
			} else {
				resetImgBitmap();
			}
		}
	}
	
	/**
	 * Starts each bubble's fly-in animation; adItems must already be filled by addItems.
	 */
	private void startInAnimation(){
		for(ADBubbleItem item : adItems){
			item.getView().startAnimation(item.getInAnimation());
		}
	}
	
	/**
	 * Receives MESSAGE_WHAT_SHOW_DIALOG with arg1 set to the tapped bubble's index in adItems.
	 */
	private android.os.Handler mAnimationHandler = new android.os.Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			int index = msg.arg1;
			switch(msg.what){
					case MESSAGE_WHAT_SHOW_DIALOG:
						final ADBubbleItem adItem = adItems.get(index);
						final ADBubble adv = adItem.getView();
						adv.setVisibility(View.GONE);
						adv.clearAnimation();
						Log.d(TAG, "remove adv view");
						// The bubble is removed while its dialog is open, and the same view object
						// is added back in the dismiss listener.
						mADWallMain.removeView(adv);
						// Any dialog that is still open is closed first, and its own dismiss
						// listener puts its bubble back.
						if(mAppDialog!=null && mAppDialog.isShowing()){
							mAppDialog.dismiss();
							mAppDialog = null;
						}
						// begin creat the dialog
						mAppDialog = new AppInfoDialog(ADWallActivity.this, adItem);
						mAppDialog.show();
						WindowManager m = ADWallActivity.this.getWindowManager();
						Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
						WindowManager.LayoutParams p = mAppDialog.getWindow().getAttributes();  //获取对话框当前的参数值
						DisplayMetrics dm = new DisplayMetrics();
						d.getMetrics(dm);
						// Applied after show(); on a 1080-pixel-wide screen the dialog is
						// (int)(1080*0.94) = 1015 pixels wide.
						p.width = (int)(dm.widthPixels * 0.94);    //宽度为屏幕宽度的94%
						mAppDialog.getWindow().setAttributes(p);     //设置生效
						mAppDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								// onDestroy sets mADWallMain to null and also dismisses the
								// dialog, so this listener can run after teardown.
								if(mADWallMain!=null){
									Log.d(TAG, "add adv view");
									mADWallMain.addView(adv);
									adv.setVisibility(View.VISIBLE);
									// The bubble gets the downloading background when SpreadUtils
									// has a task recorded under this app name; -1 means there is
									// none.
									if(SpreadUtils.getDownLoadingTaskm(adItem.getAppName()) != -1){
										adv.setBackgroundResource(R.drawable.bubbledownloadingbg);
									} else {
										adv.setBackgroundResource(R.drawable.bubblebg);
									}
									adv.getmAdImg().setVisibility(View.VISIBLE);
									adv.setEnabled(true);
								}
							}
						});
						break;
					default:
						break;
			}
			super.handleMessage(msg);
		};
		
	};
	
	/**
	 * Scales the bitmap so its height equals dialog_img_height and the width keeps its ratio; an
	 * 800x600 image with a 300-pixel target gives scale 0.5 and 400x300. Returns null if the file
	 * cannot be decoded.
	 */
	public Bitmap resetImg(String path){
		Bitmap bmp = BitmapFactory.decodeFile(path);
		if (bmp == null) return null;
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float imgHeight = getResources().getDimension(R.dimen.dialog_img_height);
		Matrix matrix = new Matrix();
		float scale = imgHeight / bmp.getHeight();
		matrix.postScale(scale, scale);
		Bitmap resizeBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
		return resizeBmp;
	}
	
	private void startOpenUrl(ADBubbleItem item){
		URL apkUrl;
		try{
			// Only .apk links start a download; for any other link this method does nothing.
			if(item.getActionUri().trim().toLowerCase().endsWith(".apk")){
				apkUrl = new URL(item.getActionUri());
				// If SpreadUtils.addDownLoadingTaskm refuses the app name, no task starts and the
				// "downloading" toast is shown instead.
				if(SpreadUtils.addDownLoadingTaskm(item.getAppName())){
					// The task is given the application context, so it is not tied to this
					// activity's lifetime.
					ApkDownloadTask task = new ApkDownloadTask(this.getApplicationContext(), item.getAppName());
					mDownLoadTaskList.add(task);
					task.execute(apkUrl);
					String notice = getResources().getString(R.string.toast_download_text)+item.getAppName();
					Toast.makeText(this, notice, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, getResources().getString(R.string.toast_downloading_text), Toast.LENGTH_SHORT).show();
				}
			}
		} catch(MalformedURLException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Makes both background layers visible, then starts their standing animations for layers 1 and
	 * 2.
	 */
	private void startBgAnim(){
		if(mADWallBg1 != null && mADWallBg1.getVisibility() != View.VISIBLE){
			mADWallBg1.setVisibility(View.VISIBLE);
		}
		
		if(mADWallBg2 != null && mADWallBg2.getVisibility() != View.VISIBLE){
			mADWallBg2.setVisibility(View.VISIBLE);
		}
		
		mADWallBg1.startAnimation(ADBubbleAnimationCreator.createBgStandingAnimation(this, 1, DEFAULT_ADWALL_BG_DISTANCE));
		mADWallBg2.startAnimation(ADBubbleAnimationCreator.createBgStandingAnimation(this, 2, DEFAULT_ADWALL_BG_DISTANCE));
	}
	
	/**
	 * The show and dismiss helpers check for null because onDestroy sets several view fields to
	 * null.
	 */
	private void showProgress(){
		if(mLoadingProgress != null && mLoadingProgress.getVisibility() != View.VISIBLE){
			mLoadingProgress.setVisibility(View.VISIBLE);
		}
	}
	
	private void dismissProgress(){
		if(mLoadingProgress != null && mLoadingProgress.getVisibility() != View.GONE){
			mLoadingProgress.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Progress is hidden first so that the two states never show together.
	 */
	private void showNetWorkError(){
		dismissProgress();
		if(mNetWorkError != null && mNetWorkError.getVisibility() != View.VISIBLE){
			mNetWorkError.setVisibility(View.VISIBLE);
		}
	}
	
	private void dismissNetWorkError(){
		if(mNetWorkError != null && mNetWorkError.getVisibility() != View.GONE){
			mNetWorkError.setVisibility(View.GONE);
		}
	}
	
	private void showEmpty(){
		dismissProgress();
		if(mEmpty != null && mEmpty.getVisibility() != View.VISIBLE){
			mEmpty.setVisibility(View.VISIBLE);
		}
	}
	
	private void dismissEmpty(){
		if(mEmpty != null && mEmpty.getVisibility() != View.GONE){
			mEmpty.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns an empty map until mContent is set; getADBIData adds item fields to this map.
	 */
	private HashMap<String, String> getContentBIData() {
		HashMap<String, String> data = new HashMap<String, String>();
		if (mContent != null) {
			data.put("ad_id", String.valueOf(mContent.getAd_id()));
			data.put("ad_type", String.valueOf(mContent.getAd_type()));
		}
		return data;
	}

	private HashMap<String, String> getADBIData(ADBubbleItem item) {
		HashMap<String, String> data = getContentBIData();

		data.put("app_name", item.getAppName());
		data.put("app_actiontype", String.valueOf(item.getActionType()));
		data.put("app_actionurl", item.getActionUri());
		data.put("app_scheme", item.getScheme());

		return data;
	}
	
	private boolean checkURL(String url){
		boolean result;
		result = url.startsWith("http://");
		if(!result){
			result = url.startsWith("https://");
		}
		return result;
	}
	
	private void initDevelopServer(){
		// isTest values 1 and 2 switch the static HttpUtils.PATH for every later request; any
		// other value keeps the default.
		switch (FileManager.isTest()) {
		case 1:
			HttpUtils.PATH = HttpUtils.CSPATH;
			break;
		case 2:
			HttpUtils.PATH = HttpUtils.YZPATH;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Static so it can run without an activity: it cancels, with interruption, every task that is
	 * not already cancelled, then clears notifications and the download-name records in
	 * SpreadUtils.
	 */
	public static void cancelAllNotification(Context context){
		if (mDownLoadTaskList != null) {
			for (ApkDownloadTask task : mDownLoadTaskList) {
				if (task != null && !task.isCancelled()) {
					task.cancel(true);
				}
			}
		}
		NotificationController.cancelAll(context);
		//remove download tag list
		SpreadUtils.clearDownLoadingTaskm();
	}
}
