/*
 * Turns one download's callbacks into one notification: the first progress or a failure posts it,
 * progress updates it, completion or failure ends it with text, and cancel removes it. Subclasses
 * give the texts and icon, and an id and tag that must not change during the download.
 */
package com.hj.adwall.filelistener;

import android.content.Context;

import com.hj.adwall.controller.NotificationController;
import com.hj.spread.filelistener.DownloadListener;

/**
 * Drives one download's own notification (its id and tag) from the transfer callbacks.
 */
public abstract class BaseDownloadListener implements DownloadListener {

	private Context mContext;

	private boolean mIsStart = false;

	/**
	 * -1, so the first percent, even 0, always differs and is shown.
	 */
	private int mLastPercent = -1;

	public BaseDownloadListener(Context context) {
		mContext = context;
	}

	@Override
	public void pushProgress(int progress, int max) {
		start();
		if (max <= 0) {
			NotificationController.updateDownloadProgressUnknown(mContext, getNotificationId(), getNotificationTag());
			return;
		}
		// The long product cannot overflow on large files; 5,000,000 of 20,000,000 bytes gives 25,
		// and the notification is updated only when the whole percent changes.
		int percent = (int) (progress * 100L / max);
		if (percent != mLastPercent) {
			mLastPercent = percent;
			NotificationController.updateDownloadProgress(percent, mContext, getNotificationId(), getNotificationTag());
		}
	}

	@Override
	public void completed() {
		// completed does not call start(): with no progress before it there is no builder, so
		// nothing is shown.
		NotificationController.updateDownlaodProgressCompleted(getComptText(), mContext,
				getNotificationId(), getNotificationTag());
	}

	@Override
	public void cancel() {
		NotificationController.cancelDownloadnotify(mContext, getNotificationId(), getNotificationTag());
	}

	@Override
	public void fail() {
		start();
		NotificationController.failDownloadnotify(getFailText(), mContext, getNotificationId(), getNotificationTag());
	}

	private void start() {
		if (!mIsStart) {
			NotificationController.downloadnotify(mContext, getTitle(), getNotificationIconRes(),
					getNotificationId(), getNotificationTag());
			mIsStart = true;
		}
	}

	/**
	 * @return notification title
	 */
	public abstract String getTitle();

	public abstract String getFailText();

	public abstract String getComptText();

	public abstract int getNotificationIconRes();

	public abstract int getNotificationId();

	public abstract String getNotificationTag();
}
