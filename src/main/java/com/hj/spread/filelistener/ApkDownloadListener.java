/*
 * Supplies the notification texts and icon for an APK download from the app's resources, and adds
 * the app's name to the end of the progress title.
 */
package com.hj.spread.filelistener;

import android.content.Context;
import android.content.res.Resources;

import com.hj.spread.R;

public class ApkDownloadListener extends BaseDownloadListener {

    private Resources mRes;

    public ApkDownloadListener(Context context) {
        super(context);
        mRes = context.getResources();
    }

    private String mDownloadAppName;

    /**
     * Call this before the first pushProgress: the base class reads the title only once, and a
     * name that was never set adds "null" to the title.
     */
    public void setmDownloadAppName(String mDownloadAppName) {
        this.mDownloadAppName = mDownloadAppName;
    }

    @Override
    public String getTitle() {
        return mRes.getString(R.string.notice_title_verupdate_progs) + mDownloadAppName;
    }

    @Override
    public String getComptText() {
        return mRes.getString(R.string.notice_title_verupdate_completed);
    }

    @Override
    public int getNotificationIconRes() {
        return R.drawable.ad_download;
    }

    @Override
    public String getFailText() {
        return mRes.getString(R.string.notice_title_verupdate_failed);
    }
}
