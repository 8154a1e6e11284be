package com.hj.spread.controller;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

/**
 * Posts and updates one download notification through a single static builder, so only one
 * download can be shown at a time.
 */
public class NotificationController {
    /**
     * Sent with every id; cancel(context, id) removes only a notification posted with this same
     * tag and id.
     */
    private static final String NOTIFICATION_TAG = "NewMessage";

    private static final String TAG = "NewMessageNotification";

    /* define the notify id for new message notification */
    public final static int NEW_MESSAGE_ID = 1000;
    /* define the notify id for uploading notification */
    public final static int UPLOADING_ID = 1001;
    /* define the notify id for downloading notification */
    public final static int DOWNLOADING_ID = 1002;

    /**
     * the platform's builder (support-v4 r7's compat builder has no progress bar)
     */
    private static Notification.Builder mDownloadBuilder;

    /**
     * cancels all notifications; the given id is ignored.
     *
     * @param context
     * @param notificationId
     */
    public static void cancelNotification(Context context, int notificationId) {
        // cancelAll removes every notification this app has posted, not only the ones sent from
        // here.
        cancelAll(context);
    }

    @SuppressWarnings("deprecation")
    private static Notification.Builder buildDownloadNotification(final Context context) {
        final Intent updateIntent = new Intent();
        updateIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pt = PendingIntent.getActivity(context, 0, updateIntent, PendingIntent.FLAG_IMMUTABLE);
        // Auto-cancel makes a tap on the notification dismiss it.
        Notification.Builder nb = new Notification.Builder(context)
                .setAutoCancel(true)
                .setContentIntent(pt);
        return nb;
    }

    /**
     * to show a notify of downloading cancelable, after push notice, you need call
     * updateDownloadProgress or updateDownlaodProgressCompleted
     *
     * @param context
     * @param title
     * @param icon : icon reference
     */
    public static void downloadnotify(final Context context, String title, int icon) {
        // Replaces the shared builder. Every update call after this edits the new one, so starting
        // a second download drops the first one's state.
        mDownloadBuilder = buildDownloadNotification(context);
        mDownloadBuilder.setContentTitle(title).setSmallIcon(icon);
        notify(context, mDownloadBuilder.build(), DOWNLOADING_ID);
    }

    /**
     * set downloading progress should after you call downloadnotify
     * @param progress : downloading progress
     * @param context
     */
    public static void updateDownloadProgress(int progress, final Context context) {
        if (mDownloadBuilder == null) {
            Log.e(TAG, "notification is null. build first.");
        } else {
            // Max is fixed at 100, so progress is a percentage from 0 to 100. False keeps the bar
            // determinate.
            mDownloadBuilder.setProgress(100, progress, false);
            notify(context, mDownloadBuilder.build(), DOWNLOADING_ID);
        }
    }

    /**
     * update file download to successful and remove the progress bar; should after you call downloadnotify
     * @param text : summary text to notify download successful
     * @param context
     */
    public static void updateDownlaodProgressCompleted(String text, final Context context) {
        if (mDownloadBuilder == null) {
            Log.e(TAG, "notification is null. build first.");
        } else {
            // A max and progress of 0 remove the progress bar, while the title and icon already on
            // the builder stay.
            mDownloadBuilder.setContentText(text).setProgress(0, 0, false);
            notify(context, mDownloadBuilder.build(), DOWNLOADING_ID);
        }
    }

    /**
     * cancel download notify & all noticetion
     * @param context
     */
    public static void cancelDownloadnotify(Context context) {
        // The builder is kept after cancelling, so a later update call posts the download
        // notification again.
        cancel(context, DOWNLOADING_ID);
        cancelAll(context);
    }

    /**
     * update file download to fail and remove the progress bar; should after you call downloadnotify
     * @param fail : summary text to notice download failed
     * @param context
     */
    public static void failDownloadnotify(String fail, Context context) {
        if (mDownloadBuilder == null) {
            Log.e(TAG, "notification is null. build first.");
        } else {
            mDownloadBuilder.setContentText(fail).setProgress(0, 0, false);
            notify(context, mDownloadBuilder.build(), DOWNLOADING_ID);
        }
    }

    /**
     * noticefication manager notify(tag, id , notification)
     * @param context
     * @param notification
     * @param id
     */
    @TargetApi(5)
    private static void notify(final Context context, final Notification notification, int id) {
        final NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 5 both tag and id are passed. Below it the tag's hash is the only id, so every
        // id shares one slot there.
        if (Build.VERSION.SDK_INT >= 5) {
            nm.notify(NOTIFICATION_TAG, id, notification);
        } else {
            nm.notify(NOTIFICATION_TAG.hashCode(), notification);
        }
    }

    /**
     * cancel the specified notification
     *
     * @param context
     * @param id
     */
    @TargetApi(5)
    public static void cancel(final Context context, int id) {
        final NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Must mirror notify so the same tag and id pair is removed.
        if (Build.VERSION.SDK_INT >= 5) {
            nm.cancel(NOTIFICATION_TAG, id);
        } else {
            nm.cancel(NOTIFICATION_TAG.hashCode());
        }
    }

    /**
     * cancel all notification sent by calling
     * {@link NotificationController#notify(Context, Notification, int)}
     */
    public static void cancelAll(final Context context) {
        final NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
    }

}
