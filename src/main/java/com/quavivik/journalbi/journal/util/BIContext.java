package com.quavivik.journalbi.journal.util;

import android.content.Context;

/**
 * The application context of this process, kept by BIJournalService.init for the parts of the
 * pipeline that are called without one.
 */
public class BIContext {

    private static final BIContext sInstance = new BIContext();

    private volatile Context mContext;

    private BIContext() {
    }

    public static BIContext getInstance() {
        return sInstance;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }
}
