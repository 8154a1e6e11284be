/*
 * Supplies the notification details for one app download: a fixed icon, the download id as
 * notification id, the app name as tag, and localized failure, completion and progress texts, the
 * last one suffixed with the app name.
 */
package com.hj.adwall.filelistener;

import android.content.Context;
import android.content.res.Resources;

import com.hj.adwall.R;

public class ApkDownloadListener extends BaseDownloadListener{

	private Resources mRes;
	private int mDownloadid;
	private String mDownloadAppName;

	public ApkDownloadListener(Context context) {
		super(context);
		this.mRes = context.getResources();
	}
	
	/**
	 * Call before any getter; until then the name is null and the id 0, so the title would end in
	 * "null" and the tag would be null.
	 */
	public void init(String downloadAppName, int downloadid){
		this.mDownloadAppName = downloadAppName;
		this.mDownloadid = downloadid;
	}
	
	@Override
	public int getNotificationIconRes() {

		return R.drawable.ad_download;
	}
	
	@Override
	public int getNotificationId() {

		return mDownloadid;
	}

	@Override
	public String getFailText() {

		return mRes.getString(R.string.notice_title_verupdate_failed);
	}

	@Override
	public String getTitle() {

		return mRes.getString(R.string.notice_title_verupdate_progs)+mDownloadAppName;
	}

	@Override
	public String getComptText() {

		return mRes.getString(R.string.notice_title_verupdate_completed);
	}

	@Override
	public String getNotificationTag() {

		return mDownloadAppName;
	}

}
