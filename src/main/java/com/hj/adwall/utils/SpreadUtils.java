package com.hj.adwall.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.quavivik.framework.app.RunTimeManager;
import com.umeng.analytics.AnalyticsConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The ad request's user agent, the names of the apps downloading now, and a cached list of the
 * installed packages.
 */
public class SpreadUtils {

	private static final String API_VERSION = "1.0";

	private static final List<String> mDownLoadingTask = new ArrayList<String>();

	private static Set<String> mInstalledApps = null;

	/**
	 * the app's user agent in the HJApp form (api version, os, model, device id, package, version,
	 * channel)
	 */
	public static String getHeadUserAgent(Context context) {
		return RunTimeManager.buildUserAgent(context, API_VERSION, AnalyticsConfig.getChannel(context), "");
	}

	/**
	 * @return the app's place in the downloading list, -1 when it is not downloading
	 */
	public static synchronized int getDownLoadingTaskm(String name) {
		return mDownLoadingTask.indexOf(name);
	}

	/**
	 * @return false when the app is downloading already
	 */
	public static synchronized boolean addDownLoadingTaskm(String name) {
		if (mDownLoadingTask.contains(name)) {
			return false;
		}
		return mDownLoadingTask.add(name);
	}

	public static synchronized void removeDownLoadingTaskm(String name) {
		mDownLoadingTask.remove(name);
	}

	public static synchronized void clearDownLoadingTaskm() {
		mDownLoadingTask.clear();
	}

	public static synchronized boolean isAppInstalled(Context context, String packageName) {
		if (mInstalledApps == null) {
			mInstalledApps = new HashSet<String>();
			for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
				mInstalledApps.add(info.packageName);
			}
		}
		return mInstalledApps.contains(packageName);
	}

	/**
	 * drops the cached list of installed packages (an app came or went)
	 */
	public static synchronized void ClearAppinstalledList() {
		mInstalledApps = null;
	}
}
