package com.quavivik.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import junit.framework.Assert;

/**
 * Toast帮助类，封装对Context已经character sequence的Toast弹出
 */
public class ToastUtils {

    private static WeakReference<Handler> mMainHandlerRef;
    /**
     * A single shared toast lets a new message replace the visible one instead of queueing behind
     * it.
     */
    private static Toast mToast;

    /**
     * show long toast with the given message
     *
     * @param context the Context
     * @param res     the message resource, note the message must belong to the package R, or Android.R
     */
    public static void show(Context context, int res) {
        show(context, context.getString(res));
    }

    /**
     * show long toast with the given character sequence
     *
     * @param context  the Context
     * @param sequence the character sequence
     */
    public static void show(final Context context, final CharSequence sequence) {
        if (context != null && !TextUtils.isEmpty(sequence)) {
            // 如果不在主线程，转发至handler到main thread
            if (Looper.myLooper() != Looper.getMainLooper()) {
                if (mMainHandlerRef == null) {
                    mMainHandlerRef = new WeakReference<Handler>(new Handler(Looper.getMainLooper()));
                }
                // The weak reference may have been cleared, so the handler is recreated before
                // use.
                Handler handler = mMainHandlerRef.get();
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                    mMainHandlerRef = new WeakReference<Handler>(handler);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateOrCreateToast(context, sequence);
                    }
                });
            } else {
                updateOrCreateToast(context, sequence);
            }
        }
    }

    private static void updateOrCreateToast(Context context, CharSequence sequence) {
        // Reached only after show has checked both arguments. The asserts throw if that order is
        // bypassed.
        Assert.assertNotNull(context);
        Assert.assertTrue(!TextUtils.isEmpty(sequence));
        if (mToast != null) {
            mToast.setText(sequence);
        } else {
            // Uses the application context so the cached toast does not hold onto an activity.
            mToast = Toast.makeText(context.getApplicationContext(), sequence, Toast.LENGTH_LONG);
        }
        mToast.show();
    }

}
