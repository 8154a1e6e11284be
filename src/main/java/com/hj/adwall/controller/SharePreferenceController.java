/*
 * Keeps one shared handle on the ad wall's private preference file and stores strings in it; the
 * last update time is the one key it reads back.
 */
package com.hj.adwall.controller;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad wall's preferences (its own file, apart from the interstitial's). Every write commits.
 */
public class SharePreferenceController {

	public final static String PREF_NAME = "adwall_info";

	public final static String ADWALL_LAST_UPDATE_TIME = "adwall_last_update_time";

	private static SharePreferenceController mInstance = null;

	private SharedPreferences mPref = null;

	private SharePreferenceController(Context context) {
		this.mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Only the first caller's context opens the file, and later contexts are ignored; synchronized
	 * keeps two first calls from making two instances.
	 */
	public static synchronized SharePreferenceController getInstence(Context context) {
		if (mInstance == null) {
			mInstance = new SharePreferenceController(context);
		}
		return mInstance;
	}

	public void setPrefValue(String key, String value) {
		mPref.edit().putString(key, value).commit();
	}

	/**
	 * @return "" when nothing has been stored yet
	 */
	public String getLastUpdateTime() {
		return mPref.getString(ADWALL_LAST_UPDATE_TIME, "");
	}

	public void setLastUpdateTime(String time) {
		mPref.edit().putString(ADWALL_LAST_UPDATE_TIME, time).commit();
	}
}
