/*
 * Holds the SDK's process-wide settings in static fields and starts the journal service. init
 * stores the app key, channel, user agent and application context, then hands them to
 * DSPJournalService. It has to run before setUserId, because setUserId forwards the stored
 * context. The debug flag gates all DSPLog output, and the environment comes from the runtime
 * manager, with release as the fallback.
 */
package com.quavivik.dsp;

import android.app.Application;
import android.content.Context;

import com.quavivik.common.anotation.Must;
import com.quavivik.dsp.journal.DSPJournalService;
import com.quavivik.framework.app.RunTimeManager;
import com.quavivik.framework.env.HJEnvironment;

public class DSPSDK {
    private static final String TAG = "DSPSDK";
    /*
    * Channel Name
    * */
    private static String mChannel;

    /*
    * Application Unique Key
    * */
    private static String mAppKey;

    private static String mUserAgent;
    /*
    * User Identity
    * */
    private static long mUserId;

    /**
     * False by default. Set it before init, or the process line that init logs is dropped.
     */
    private static boolean mIsDebuggable;

    private static Context mApplicationContext;

    public static String getAppKey() {
        return mAppKey;
    }

    public static Context getApplicationContext() {
        return mApplicationContext;
    }

    public static String getChannel() {
        return mChannel;
    }

    public static HJEnvironment getEnvironment() {
        if (RunTimeManager.instance().isRuntimeInited()) {
            return RunTimeManager.instance().getEnvironment();
        }
        // Before the runtime is initialised, this fallback makes DSPAPI send every request to the
        // release host.
        return HJEnvironment.ENV_RELEASE;
    }

    public static String getUserAgent() {
        return mUserAgent;
    }

    /**
     * 0 until setUserId is called.
     */
    public static long getUserId() {
        return mUserId;
    }

    @Must
    public static void init(Application application, String appKey, String channel, String userAgent) {
        if(application == null) {
            throw new IllegalArgumentException("Application should not be null");
        }
        // The fields are assigned before DSPJournalService.init runs, so the getters already
        // return these values during that call.
        mAppKey = appKey;
        mChannel = channel;
        mUserAgent = userAgent;
        mApplicationContext = application;
        DSPJournalService.init(mApplicationContext, mAppKey, mChannel, mUserAgent);
        DSPLog.i(TAG, "process:" + android.os.Process.myPid() + "," + android.os.Process.myTid() + "," + android.os.Process.myUid());
    }

    public static boolean isDebuggable() {
        return mIsDebuggable;
    }

    public static void setIsDebuggable(boolean debuggable) {
        mIsDebuggable = debuggable;
    }

    @Must
    public static void setUserId(long userId) {
        mUserId = userId;
        // Forwards whatever context init stored, so a call made before init passes null.
        DSPJournalService.updateUserId(mApplicationContext, mUserId);
    }
}
