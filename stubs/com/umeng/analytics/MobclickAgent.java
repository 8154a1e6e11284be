// Stand-in for the umeng analytics SDK's MobclickAgent (no served jar): page and event calls are
// written to the log instead of being sent to the analytics service.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getName());
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        Log.d(TAG, "event " + eventId + " " + attributes);
    }

    public static void onEventDuration(Context context, String eventId, long duration) {
        Log.d(TAG, "event " + eventId + " " + duration + "ms");
    }

    public static void onEventDuration(Context context, String eventId, Map<String, String> attributes, long duration) {
        Log.d(TAG, "event " + eventId + " " + attributes + " " + duration + "ms");
    }

    public static void setCatchUncaughtExceptions(boolean enabled) {
    }

    public static void updateOnlineConfig(Context context) {
    }
}
