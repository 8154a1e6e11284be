/*
 * Thin wrapper over android.util.Log. The tagless overloads take the tag from the calling class's
 * stack frame, and i() with no arguments logs the caller's method, file and line. Every message
 * passes through String.valueOf, so a null message logs as "null".
 */
package com.quavivik.common.util;

import android.util.Log;

/**
 * Log wrapper: without a tag the calling class's simple name is used.
 */
public class LogUtils {

    private static StackTraceElement caller() {
        // The frame index is fixed, so each public method must call tag() or location() directly.
        // An extra wrapper call in between would make the tag name LogUtils or the wrong caller.
        StackTraceElement[] trace = new Throwable().getStackTrace();
        // [0] caller(), [1] tag()/location(), [2] the LogUtils method, [3] its caller
        return trace.length > 3 ? trace[3] : trace[trace.length - 1];
    }

    private static String tag() {
        String className = caller().getClassName();
        // For example, "com.example.Foo$Bar" gives "Foo$Bar". A class with no package has
        // lastIndexOf -1 and keeps its whole name.
        return className.substring(className.lastIndexOf('.') + 1);
    }

    private static String location() {
        StackTraceElement element = caller();
        return element.getMethodName() + "(" + element.getFileName() + ":" + element.getLineNumber() + ")";
    }

    public static void i() {
        // tag() and location() each walk the stack separately; both sit at the same depth, so both
        // resolve to the same caller frame.
        Log.i(tag(), location());
    }

    public static void d(String msg) {
        Log.d(tag(), String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(tag(), String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(tag(), String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(tag(), String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
