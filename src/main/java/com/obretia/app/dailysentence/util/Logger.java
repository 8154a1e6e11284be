/*
 * Sends debug and error messages to the Android log only while the public enabled flag is set; the
 * flag starts from the app's debug constant and can be changed at runtime. log forwards to info,
 * and logWithTag logs at error level.
 */
package com.obretia.app.dailysentence.util;

import android.util.Log;

import com.obretia.app.dailysentence.config.AppConstants;

public class Logger {
    public static boolean enabled = AppConstants.debugEnabled;

    public static void info(String msg) {
        if (enabled) {
            Log.i("System.out", msg != null ? msg : "this msg is null");
        }
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void log(String msg) {
        info(msg);
    }

    public static void log(String tag, String msg) {
        info(tag, msg);
    }

    public static void logWithTag(String tag, String msg) {
        error(tag, msg);
    }
}
