package com.hj.adwall.controller;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.SparseArray;

import com.hj.adwall.R;

/**
 * Download notifications, one per download: each is posted under its own tag and id, so several
 * downloads show side by side.
 */
public class NotificationController {

	private static final String CHANNEL_ID = "hj_ad_download";

	/** the builder of each download, by notification id */
	private static final SparseArray<Notification.Builder> mBuilders = new SparseArray<Notification.Builder>();

	/** the tag of each download notification posted from here, by notification id; guarded by mBuilders */
	private static final SparseArray<String> mTags = new SparseArray<String>();

	/**
	 * shows a download notification; later calls with the same id update it
	 */
	public static void downloadnotify(Context context, String title, int icon, int id, String tag) {
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.ad_download_channel), NotificationManager.IMPORTANCE_LOW);
			manager(context).createNotificationChannel(channel);
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setContentTitle(title).setSmallIcon(icon).setOnlyAlertOnce(true).setAutoCancel(true);
		synchronized (mBuilders) {
			mBuilders.put(id, builder);
			mTags.put(id, tag);
		}
		manager(context).notify(tag, id, builder.build());
	}

	/**
	 * @param progress percent, 0 to 100
	 */
	public static void updateDownloadProgress(int progress, Context context, int id, String tag) {
		Notification.Builder builder = builder(id);
		if (builder != null) {
			builder.setProgress(100, progress, false).setOngoing(true);
			manager(context).notify(tag, id, builder.build());
		}
	}

	/**
	 * the download of unknown size goes on
	 */
	public static void updateDownloadProgressUnknown(Context context, int id, String tag) {
		Notification.Builder builder = builder(id);
		if (builder != null) {
			builder.setProgress(0, 0, true).setOngoing(true);
			manager(context).notify(tag, id, builder.build());
		}
	}

	public static void updateDownlaodProgressCompleted(String text, Context context, int id, String tag) {
		finish(text, context, id, tag);
	}

	public static void failDownloadnotify(String fail, Context context, int id, String tag) {
		finish(fail, context, id, tag);
	}

	public static void cancelDownloadnotify(Context context, int id, String tag) {
		synchronized (mBuilders) {
			mBuilders.remove(id);
			mTags.remove(id);
		}
		manager(context).cancel(tag, id);
	}

	/**
	 * cancels the download notifications posted from here
	 */
	public static void cancelAll(Context context) {
		synchronized (mBuilders) {
			for (int i = 0; i < mTags.size(); i++) {
				manager(context).cancel(mTags.valueAt(i), mTags.keyAt(i));
			}
			mTags.clear();
			mBuilders.clear();
		}
	}

	private static void finish(String text, Context context, int id, String tag) {
		Notification.Builder builder = builder(id);
		if (builder != null) {
			// no bar any more; the title stays
			builder.setContentText(text).setProgress(0, 0, false).setOngoing(false);
			manager(context).notify(tag, id, builder.build());
			synchronized (mBuilders) {
				mBuilders.remove(id);
			}
		}
	}

	private static Notification.Builder builder(int id) {
		synchronized (mBuilders) {
			return mBuilders.get(id);
		}
	}

	private static NotificationManager manager(Context context) {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
