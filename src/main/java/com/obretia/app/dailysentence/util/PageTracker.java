/*
 * Forwards activity resume and pause events to both analytics agents; each onResume call should be
 * paired with an onPause from the same screen.
 */
package com.obretia.app.dailysentence.util;

import android.content.Context;

import com.quavivik.bisdk.api.BISDK;
import com.umeng.analytics.MobclickAgent;

public class PageTracker {
    public static void onResume(Context context) {
        BISDK.instance().onResume(context);
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        BISDK.instance().onPause(context);
        MobclickAgent.onPause(context);
    }
}
