/*
 * Fetches ad content from the server and opens SpreadActivity once the ad images are on disk. The
 * constructor registers with EventBus, initialises FileManager and may switch the server path. If
 * the device is online, run posts the submit JSON through NetworkController and schedules
 * unregistering after TREAD_ALIVE_TIME ms. Replies arrive on mHandler, which saves the content,
 * starts one download per missing image and counts them in mDownloadIconNum. When that count drops
 * below 1, it posts a showActivityEvent. onEventMainThread starts SpreadActivity unless isWaiting
 * returns true, then unregisters.
 */
package com.hj.spread;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.hj.spread.controller.SharePreferenceController;
import com.hj.spread.data.SpreadReceiveData;
import com.hj.spread.data.SpreadSubmitData;
import com.hj.spread.http.HttpUtils;
import com.hj.spread.http.NetworkController;
import com.hj.spread.utils.FileManager;
import com.hj.spread.utils.SpreadUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SpreadThread extends Thread{
	public static final int MESSAGE_WHAT_UPDATE_AD = 101;
	public static final int MESSAGE_WHAT_UPDATE_PIC = 102;	
	public static final int MESSAGE_WHAT_UNRIGISTER_EVENTBUS = 104;
	/**
	 * Milliseconds after run starts before mHandler unregisters from EventBus; an event posted
	 * after that has no receiver here.
	 */
	public static final int TREAD_ALIVE_TIME = 10000 ;

	private static final String TAG = "spread";

	private Context mContext;
	// 装载返回的广告AppList信息
	private String mContent = null;
	private String UA = null;

	/**
	 * Image downloads started and not yet answered; the ad reply increments it and each
	 * MESSAGE_WHAT_UPDATE_PIC reply decrements it.
	 */
	public int mDownloadIconNum=0;
	
	private SpreadThread(){
		
	}
	public SpreadThread(Context context,String UA){
		EventBus.getDefault().register(this);
		this.mContext=context;
		this.UA=UA;
		FileManager.init(context);
		initDevelopServer();
	}
	@Override
	public void run() {		
		if(NetworkController.getInstence(mContext).isOnline()){
			Log.d(TAG, "spread thread start...");			
			startUpdate();
			mHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_UNRIGISTER_EVENTBUS, TREAD_ALIVE_TIME);
			super.run();
		} else if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	private void startUpdate() {
		// config data
		SpreadSubmitData irisSubmitInfo = new SpreadSubmitData();
		SpreadSubmitData.SubData data = irisSubmitInfo.getData();
		
		data.setPackage_name(mContext.getPackageName());
		// Sends the ad_lastupdate value saved from an earlier reply, plus UA, or a default user
		// agent from SpreadUtils when UA is empty.
		data.setTime_stamp(SharePreferenceController.getInstence(mContext).getLastUpdateTime());
		if (TextUtils.isEmpty(UA)) {
			data.setApp_info(SpreadUtils.getHeadUserAgent(mContext));
		}
		else {
			data.setApp_info(UA);
		}

		Gson gson = new Gson();
		NetworkController.getInstence(mContext).startUpdateAD(gson.toJson(irisSubmitInfo),
				mHandler, MESSAGE_WHAT_UPDATE_AD);
	}
	
	/**
	 * Handler() binds to the looper of the thread that constructs this object, so replies are
	 * handled there and not on this Thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			NetworkController.OperationResult result = (NetworkController.OperationResult) msg.obj;

			switch (msg.what) {
			case SpreadThread.MESSAGE_WHAT_UPDATE_AD:
				// A network failure arrives as the literal message "network_error" and ends
				// handling without touching saved data.
				if (result.message.equals("network_error"))
					return;
				Gson gson = new Gson();
				SpreadReceiveData receive = gson.fromJson(result.message, SpreadReceiveData.class);
				// The content is serialised again so it can be stored and passed on as JSON
				// without the outer status.
				mContent = gson.toJson(receive.getContent());
				
				if (receive.getStatus()==0) {
					if (!TextUtils.isEmpty(mContent)) {
						SpreadReceiveData.Content Ccontent=gson.fromJson(mContent, SpreadReceiveData.Content.class);
						// The update time is saved whenever status is 0, but the content only when
						// it has at least one app, so an empty list keeps the previous ad.
						SharePreferenceController.getInstence(mContext).setLastUpdateTime(Ccontent.getAd_lastupdate());
						if (Ccontent.getAd_app_list().length>0) {
							SharePreferenceController.getInstence(mContext).setPrefValue("spread_ad_content", mContent);
							for (SpreadReceiveData.AppListItem ap : Ccontent.getAd_app_list()) {
								String imgUrl = ap.getApp_imageurl();
								// Uses the same naming as SpreadActivity.initData, the part after
								// the last slash under the ad background directory, so the
								// activity finds what is saved here.
								if (imgUrl != null && imgUrl.lastIndexOf("/") != -1) {
									String iconFilename =  imgUrl.substring(imgUrl.lastIndexOf("/")+1,imgUrl.length());
									String iconPath = FileManager.getPirtureADBgPath(iconFilename);
									File map = new File(iconPath);  
									if(!map.exists()){
										  Log.d(TAG,"Start to download pic!");
										  NetworkController.getInstence(mContext).startDowmloadPic(imgUrl,iconPath,mHandler,SpreadThread.MESSAGE_WHAT_UPDATE_PIC,null);  
										  mDownloadIconNum++;
									}
									else {
										Log.d(TAG,"img has downloaded!"); 
									}
								}
							}
							// If every image was already on disk the screen is requested now;
							// otherwise the last image reply requests it.
							if (mDownloadIconNum< 1) {
								EventBus.getDefault().post(new showActivityEvent(mContent));
							}
							
						}
					}	
				}
				break;
			case SpreadThread.MESSAGE_WHAT_UPDATE_PIC:
				// The count drops even for a failed download. The event is posted only when the
				// reply that brings the count below 1 succeeds; with two downloads, a failure of
				// the second leaves the count at 0 and posts nothing.
				mDownloadIconNum--;
				Log.w(TAG,"Picture finish download,leaving "+mDownloadIconNum);
				if (result.message.equals("network_error"))
					return;
				if (mDownloadIconNum<1) {
					Log.w(TAG,"Start Open Activity!");
					EventBus.getDefault().post(new showActivityEvent(mContent));
				}
				break;
			case SpreadThread.MESSAGE_WHAT_UNRIGISTER_EVENTBUS:
				Log.w(TAG,"Add AD Arraive Time!");
				if (EventBus.getDefault().isRegistered(SpreadThread.this)) {
					EventBus.getDefault().unregister(SpreadThread.this);
				}
				break;
			}

			super.handleMessage(msg);
		}
	};
	

	@SuppressLint("SimpleDateFormat")
	private boolean isWaiting() {
		// With null or "-1" stored, "0" is saved and it waits. With "0", today is saved and it
		// shows. With today's date it waits, and with any other date today is saved and it shows.
		// So after the first wait, the screen shows at most once per calendar day.
		boolean flag = false;
		String date = SharePreferenceController.getInstence(mContext).getLastShowTime();
		if (date== null
				|| date.trim().equals("-1")) {
			SharePreferenceController.getInstence(mContext).setLastShowTime("0");
			flag = true;
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String now = sdf.format(new Date()).toString();
			if (date.equals("0")) {
				SharePreferenceController.getInstence(mContext).setLastShowTime(now);
			} else if (date.equals(now)) {
				flag = true;
			} else {
				SharePreferenceController.getInstence(mContext).setLastShowTime(now);
			}
		}
		return flag;
	}
	
	public void onEventMainThread(showActivityEvent show) {
		if (isWaiting()) {
			Log.d(TAG, "Waiting ......");
		} else {
			Log.d(TAG,
					"Received ItemListEvent, is main thread:"
							+ (Looper.myLooper() == Looper.getMainLooper()));
			Intent intent = new Intent();
			// The content JSON travels as the APP_CONTENT extra, and the transition cast requires
			// mContext to be an Activity.
			intent.setClassName(mContext, "com.hj.spread.SpreadActivity");
			intent.putExtra(SpreadActivity.APP_CONTENT,show.content);
			mContext.startActivity(intent);
			((Activity)mContext).overridePendingTransition(R.anim.ad_fade_in,android.R.anim.fade_out);
			// After a launch this instance stops receiving events.
			EventBus.getDefault().unregister(this);
		}
	}
	private class showActivityEvent{
		public String content;
		showActivityEvent(String content){
			this.content=content;
		}
	}
	private void initDevelopServer(){
		// isTest values 1 and 2 each select another HttpUtils path; any other value leaves PATH as
		// it is.
		switch (FileManager.isTest()) {
		case 1:
			HttpUtils.PATH=HttpUtils.CSPATH;
			break;
		case 2:
			HttpUtils.PATH=HttpUtils.YZPATH;
			break;
		}
	}
}
