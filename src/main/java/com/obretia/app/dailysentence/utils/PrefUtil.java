/*
 * Stores the day the ad banner was last closed, as a yyyyMMdd string under ad_date in a private
 * preferences file, and compares it with today. Every method first fills the shared static spf, so
 * any of them can be called first.
 */
package com.obretia.app.dailysentence.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obretia.app.dailysentence.util.DateFormatUtil;

import java.util.Date;

public class PrefUtil {
	private static final String key = "key";
	private static SharedPreferences spf;

	/**
	 * Caches the preferences obtained from the first context passed in; later contexts are ignored
	 * once spf is set.
	 */
	private static void getSpf(Context context) {// 获取Sharedpreferences对象
		if (spf == null) {
			spf = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		}
	}

    public static boolean isTodayClosed(Context context) {
        String todayString=DateFormatUtil.formatDate(new Date(), "yyyyMMdd");
        String swipeTime=  getAdDate(context);
        if(swipeTime.equals(todayString)){
            return true;
        }else{
            return false;
        }
    }
	public static void putAdDate(Context context) {// 记录广告关闭时间
		String today = DateFormatUtil.formatDate(new Date(), "yyyyMMdd");
		getSpf(context);
		SharedPreferences.Editor editor = spf.edit();
		editor.putString("ad_date", today);
		editor.commit();
	}
	public static void putAdDate(String adDate,Context context) {// 记录广告关闭时间
		getSpf(context);
		SharedPreferences.Editor editor = spf.edit();
		editor.putString("ad_date", adDate);
		editor.commit();
	}
	public static String getAdDate(Context context) {// 获取Sharedpreferences文件中指定值
		getSpf(context);
		// The default is a fixed past day, so before any close is recorded isTodayClosed returns
		// false.
		return spf.getString("ad_date", "20000101");
	}

}
