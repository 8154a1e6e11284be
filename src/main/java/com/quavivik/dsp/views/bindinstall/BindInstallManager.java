/*
 * Builds a preference key tied to the package name and the app's version name and code, and init
 * reads a boolean stored under that key, with false as the default.
 */
package com.quavivik.dsp.views.bindinstall;

import android.content.Context;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.common.util.DeviceUtils;

public class BindInstallManager {
	
	public static final String SP_BINDINSTALL_ALREADY_SHOW = "bindinstall_show";
	
	/**
	 * 是否需要展示引导Dialog
	 * @param context
	 */
	public static void init(Context context, String jsonParams) {
		boolean hasShowed = PreferenceHelper.instance(context).getBoolean(getHasShowSpFlag(context), false);
		if (!hasShowed) {
		}
	}
	
	public static String getHasShowSpFlag(Context context) {
		// Joins package name, version name, version code and the suffix with underscores; a new
		// app version gives a new key, so its flag starts at false again.
		return BindInstallManager.class.getPackage().getName() + "_" + DeviceUtils.getVersionName(context) + "_" + String.valueOf(DeviceUtils.getVersionCode(context)) + "_" +  SP_BINDINSTALL_ALREADY_SHOW;
	}
}
