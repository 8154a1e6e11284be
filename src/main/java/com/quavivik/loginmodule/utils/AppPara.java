/*
 * Reads the login key and registration source from manifest meta-data; genrateSign in LoginUtils
 * appends the key to every signature.
 */
package com.quavivik.loginmodule.utils;

import android.content.Context;

import com.quavivik.common.util.PackageUtils;

/**
 * 应用在通行证服务中的参数（来自 AndroidManifest.xml 的 meta-data）
 */
public class AppPara {

	/** 通行证分配给应用的 appid */
	private static final String META_LOGIN_KEY = "LOGIN_APP_KEY";
	/** 注册来源 */
	private static final String META_APP_SOURCE = "LOGIN_APP_SOURCE";

	public static String getLoginKey(Context context) {
		return meta(context, META_LOGIN_KEY);
	}

	public static String getAppSource(Context context) {
		return meta(context, META_APP_SOURCE);
	}

	public static String getPackageName(Context context) {
		return PackageUtils.getPackageName(context);
	}

	private static String meta(Context context, String key) {
		String value = PackageUtils.getMetaData(context, key);
		// A missing entry comes back as the empty string, so callers never get null.
		return value == null ? "" : value;
	}
}
