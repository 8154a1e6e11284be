/*
 * Wrappers over LogUtils that drop every message unless DSPSDK.isDebuggable() is true at call
 * time. That flag is false until DSPSDK.setIsDebuggable(true) is called, so logging is off by
 * default. Each level has a form with a tag and a form without one, and both pass their arguments
 * on unchanged.
 */
package com.quavivik.dsp;

import com.quavivik.common.util.LogUtils;

public class DSPLog {
    public static void d(String msg) {
        if (DSPSDK.isDebuggable()) {
            LogUtils.d(msg);
        }
    }

    public static void d(String tag, String msg) {
        if (DSPSDK.isDebuggable()) {
            LogUtils.d(tag, msg);
        }
    }

    public static void e(String msg) {
        if (DSPSDK.isDebuggable()) {
            LogUtils.e(msg);
        }
    }

    public static void e(String tag, String msg) {
        if (DSPSDK.isDebuggable()) {
            LogUtils.e(tag, msg);
        }
    }

    public static void i(String msg) {
        if (DSPSDK.isDebuggable()) {
            LogUtils.i(msg);
        }
    }

    public static void i(String tag, String msg) {
        if (DSPSDK.isDebuggable()) {
            LogUtils.i(tag, msg);
        }
    }

    public static void w(String msg) {
        if (DSPSDK.isDebuggable()) {
            LogUtils.w(msg);
        }
    }

    public static void w(String tag, String msg) {
        if (DSPSDK.isDebuggable()) {
            LogUtils.w(tag, msg);
        }
    }
}
