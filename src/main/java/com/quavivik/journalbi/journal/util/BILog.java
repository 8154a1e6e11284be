package com.quavivik.journalbi.journal.util;

import com.quavivik.common.util.LogUtils;

/**
 * Log lines of the BI pipeline, under one tag.
 */
public class BILog {

    private static final String TAG = "BI";

    public static void i(String msg) {
        LogUtils.i(TAG, msg);
    }

    public static void e(String msg) {
        LogUtils.e(TAG, msg);
    }
}
