// Stand-in for the Weibo SDK (not available here): its log.
package com.sina.weibo.sdk.d;

import android.util.Log;

public class d {

    private static boolean sEnabled;

    /** turns the log on */
    public static void a() {
        sEnabled = true;
    }

    /** logs at debug level */
    public static void b(String tag, String msg) {
        if (sEnabled) {
            Log.d(tag, msg);
        }
    }
}
