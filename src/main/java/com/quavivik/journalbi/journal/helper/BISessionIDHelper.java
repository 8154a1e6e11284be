package com.quavivik.journalbi.journal.helper;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.common.util.DeviceUtils;
import com.quavivik.journalbi.journal.BIJournalCapture;
import com.quavivik.journalbi.journal.util.BISecurityUtils;
import com.quavivik.journalbi.journal.util.BITimeUtils;

/**
 * on resume after a long enough pause, a new sessionID is generated
 */
public class BISessionIDHelper {
	
	/**
	 * The field is volatile so the double-checked locking in getInstance sees a fully constructed
	 * instance.
	 */
	private static volatile BISessionIDHelper sInstance;
	
	/**
	 * current sessionID
	 */
	private String mSessionID;
	
	/**
	 * app activity when stop/pause session time
	 */
	private static final String BISDK_PRE_SESSION_TIME = "bisdk_pre_session_time";
	
	/**
	 * a resume within this time after the last pause keeps the current session
	 */
	private static final int MAX_SESSION_TIME = 30 * 1000;
	
	private BISessionIDHelper() {
		
	}
	
	public static BISessionIDHelper getInstance() {
		if(sInstance == null) {
			synchronized (BISessionIDHelper.class) {
				if(sInstance == null) {
					sInstance = new BISessionIDHelper();
				}
			}
		}
		return sInstance;
	}
	
	/**
     * create new sessionID use Device Info
     * @param context context
     * @return SessionID
     */
    public String createSessionID(Context context) {    
    	String deviceID = DeviceUtils.getDeviceID(context);
    	long time = BITimeUtils.getTime();
    	// The session ID is the MD5 of the device ID followed by the time. It changes whenever the
    	// time value changes.
    	String sessionID = BISecurityUtils.MD5.encrypt(deviceID + time);
    	return sessionID;
    }

    /**
     * get sessionID from memory
     * @param context Context.
     * @return sessionID
     */
    public String getSessionID(Context context) {
    	if(TextUtils.isEmpty(mSessionID)) {
    		mSessionID = this.createSessionID(context);
    	}
    	return mSessionID;
    }
    
    public boolean needRecreate(Context context) {
    	boolean isRecreate = false;
    	long currentTime = System.currentTimeMillis();
    	// When there has been no earlier pause, preTime is 0, so the offset is huge and a new
    	// session is always started.
    	long preTime = PreferenceHelper.instance(context).getLong(BISDK_PRE_SESSION_TIME, 0);
    	long offset = currentTime - preTime;
    	// For example, a pause at 1,000,000 ms and a resume at 1,040,000 ms give an offset of
    	// 40,000, which exceeds 30,000, so a new session starts.
    	if(offset > MAX_SESSION_TIME) {
    		mSessionID = this.createSessionID(context);
    		isRecreate = true;
    	}
    	return isRecreate;
    }
    
    public void onPause(Context context) {
    	long currentTime = System.currentTimeMillis();
    	PreferenceHelper.instance(context).putLong(BISDK_PRE_SESSION_TIME, currentTime);
    }
    
    public void onResume(Context context) {
    	if(needRecreate(context)) {
    		// Start-up is reported only when a new session was actually created.
    		BIJournalCapture.getInstance().onStartUp();
    	}
    }

}
