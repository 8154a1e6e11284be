/*
 * Keeps the spread feature's string settings in one private SharedPreferences file, reached
 * through a single shared instance. getInstence creates that instance once, so it keeps the
 * context from the first call and ignores any later context. Every write uses commit, which blocks
 * until the value is stored on disk.
 */
package com.hj.spread.controller;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceController {

    public final static String TAG = "spread";

    public final static String PREF_NAME = "spread_info.xml";

    private static SharePreferenceController mInstance = null;

    private Context mContext;

    private SharedPreferences mPref = null;

    public final static String SPREAD_AD_LAST_UPDATE_TIME = "spread_ad_last_update_time";

    public final static String SPREAD_AD_CONTENT = "spread_ad_content";
    
    public final static String SPREAD_WAIT_LAST_SHOW_TIME = "spread_last_show_time";
    
    public final static String FISRT_LAUNCHER_GETAD = "-1";
    
    public final static String SECOND_LAUNCHER_GETAD = "0";

    private SharePreferenceController(Context context) {
        this.mContext = context;
        initUtlity();
    }

    private void initUtlity() {
        this.mPref = this.mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * synchronized so that two threads making the first call at the same moment cannot each create
     * an instance.
     */
    public static synchronized SharePreferenceController getInstence(Context context) {
        if (mInstance == null) {
            mInstance = new SharePreferenceController(context);
        }
        return mInstance;
    }

    public SharedPreferences getSharedPref() {
        return mPref;
    }

    public void setPrefValue(String key, String value) {
        SharedPreferences.Editor prefE = mPref.edit();
        prefE.putString(key, value);
        prefE.commit();
    }

    /**
     * Removes every key in the file, including both stored times, so the getters go back to their
     * defaults.
     */
    public void clearPref() {
        mPref.edit().clear().commit();
    }

    /**
     * Returns "" when no update time has been stored yet or after clearPref.
     */
    public String getLastUpdateTime() {
        return mPref.getString(SPREAD_AD_LAST_UPDATE_TIME, "");
    }

    /**
     * set last update time
     *
     * @param time String: "" have not
     */
    public void setLastUpdateTime(String time) {
        SharedPreferences.Editor prefE = mPref.edit();
        prefE.putString(SPREAD_AD_LAST_UPDATE_TIME, time);
        prefE.commit();
    }
    
    /**
     * Defaults to "-1", the same string as FISRT_LAUNCHER_GETAD, so a value that was never set
     * reads as the first launch.
     */
    public String getLastShowTime() {
        return mPref.getString(SPREAD_WAIT_LAST_SHOW_TIME, "-1");
    }

    /**
     * set last spread show time
     *
     * @param time String: "-1" is first time
     */
    public void setLastShowTime(String time) {
        SharedPreferences.Editor prefE = mPref.edit();
        prefE.putString(SPREAD_WAIT_LAST_SHOW_TIME, time);
        prefE.commit();
    }
}
