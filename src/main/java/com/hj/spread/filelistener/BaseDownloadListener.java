/*
 * Turns download callbacks into updates of the one download notification that
 * NotificationController keeps. The first pushProgress posts it and later calls redraw its bar,
 * while completed, fail and cancel end it. Subclasses supply the texts and icon.
 */
package com.hj.spread.filelistener;

import android.content.Context;

import com.hj.spread.controller.NotificationController;

public abstract class BaseDownloadListener implements DownloadListener {

    private static final String TAG = "BaseDownloadListener";

    private String mTitle;

    private String mComptText;

    private String mFailText;

    private int mIcon;

    /**
     * Set by the first pushProgress and never reset, so a listener reused for a second download
     * updates the existing notification instead of posting a new one.
     */
    private boolean mIsStart = false;

    private Context mContext;

    public BaseDownloadListener(Context context) {
        mContext = context;
    }

    /**
     * @param context
     * @param title notification title
     * @param cancel download fail content
     * @param comptText download complete content
     * @param progsText
     */
    public BaseDownloadListener(Context context, String title, String cancel, String comptText,
            String progsText) {
        mTitle = title;
        mComptText = comptText;
        mFailText = cancel;
        mContext = context;
    }

    private void initNotification() {
        mTitle = getTitle();
        mComptText = getComptText();
        mFailText = getFailText();
        mIcon = getNotificationIconRes();
    }

    @Override
    public void pushProgress(int progress, int max) {
        if (!mIsStart) {
            // The subclass getters supply the texts only when the constructor was given no title.
            if (mTitle == null) {
                initNotification();
            }
            NotificationController.downloadnotify(mContext, mTitle, mIcon);
            mIsStart = true;
        }
        // Scales the count to a 0–100 bar: 50 of 200 gives 50 * 100 / 200 = 25. A max of 0 throws
        // ArithmeticException.
        NotificationController.updateDownloadProgress(progress * 100 / max, mContext);
    }

    @Override
    public void completed() {
        // Needs an earlier pushProgress, because NotificationController only logs an error when
        // its download builder does not exist yet.
        NotificationController.updateDownlaodProgressCompleted(mComptText, mContext);
    }

    @Override
    public void cancel() {
        NotificationController.cancelDownloadnotify(mContext);
    }

    @Override
    public void fail() {
        NotificationController.failDownloadnotify(mFailText, mContext);
    }

    /**
     * @return notifaction title
     */
    public abstract String getTitle();

    public abstract String getFailText();

    public abstract String getComptText();

    abstract public int getNotificationIconRes();
}
