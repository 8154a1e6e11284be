/*
 * Reads the UMENG_CHANNEL meta-data string from the package manifest, either from the application
 * entry or from the calling activity's entry. Both methods return null when the package or
 * component lookup fails; other exceptions reach the caller.
 */
package com.obretia.app.dailysentence.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ManifestInfoUtils {

	/**
	 * 从Manifest中读取出 UMENG_CHANNEL 的value values，从 ApplicationInfo 级别
	 * 
	 * @param context
	 * @return
	 */
	public static String getMetaDataFromApplication(Context context) {
		String UMENG_CHANNEL = null;
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			UMENG_CHANNEL = appInfo.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return UMENG_CHANNEL;
	}

	/**
	 * 从Manifest中读取出 UMENG_CHANNEL 的value values，从 Activity 级别
	 * 
	 * @param context
	 * @return
	 */
	public static String getMetaDataFromActivity(Context context) {
		// The context must be an Activity, because its component name is taken through a cast that
		// throws ClassCastException otherwise.
		String UMENG_CHANNEL = null;
		try {
			ActivityInfo activityInfo = context.getPackageManager()
					.getActivityInfo(((Activity) context).getComponentName(),
							PackageManager.GET_META_DATA);
			UMENG_CHANNEL = activityInfo.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return UMENG_CHANNEL;
	}

}
