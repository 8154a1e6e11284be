/*
 * Attaches an exchange ad view to a given layout and makes that layout visible once ads arrive,
 * unless the locally stored ad date is today. The check compares the string stored under ad_date
 * in a lazily opened, process-wide SharedPreferences with today's date formatted as yyyyMMdd.
 */
package com.quavivik.appwall;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RelativeLayout;

import com.umeng.newxp.common.ExchangeConstants;
import com.umeng.newxp.controller.ExchangeDataService;
import com.umeng.newxp.controller.XpListenersCenter;
import com.umeng.newxp.view.ExchangeViewManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AdUtil {
	private static final String key = "key";
	private static SharedPreferences spf;
	private Context mcontext;

	public AdUtil(final RelativeLayout ada, final Context context,
			final String umengcode) {
		mcontext = context;
		ExchangeDataService dataService = new ExchangeDataService(umengcode);
		dataService.autofill = 0;
		ExchangeConstants.TIPS_DOWNLOAD = true;
		XpListenersCenter.InitializeListener initListener = new XpListenersCenter.InitializeListener() {
			@Override
			public void onStartRequestData(int array_len) {

			}

			@Override
			public void onReceived(int array_len) {
				// 收到广告数据且本地广告日期不是今天时，显示广告
				if (array_len > 0) {
					// Both conditions must hold; with no ads, or with a stored date equal to
					// today, the layout keeps whatever visibility it already had.
					if (!isToday()) {
						ada.setVisibility(View.VISIBLE);
					}
				}
			}
		};
		dataService.initializeListener = initListener;
		ExchangeViewManager viewManager = new ExchangeViewManager(context,
				dataService);
		viewManager.addView(ada, 6);
	}

	/*
	 * 判断本地存储的广告日期是否为今天。
	 */
	public boolean isToday() {
		String dataString = getFormatDateString(new Date(), "yyyyMMdd");
		return getAdDate(mcontext).equals(dataString);
	}

	/*
	 * 获取本地存储的广告的日期
	 */
	public static String getAdDate(Context context) {
		getSpf(context);
		// When nothing is stored, this default never equals today, so ads are shown.
		String defaultDate = "20000101";
		return spf.getString("ad_date", defaultDate);
	}

	private static void getSpf(Context context) {
		// Kept in a static field, so the first Context passed decides the preferences object that
		// every later call reuses.
		if (spf == null) {
			spf = context.getSharedPreferences(key,
					context.MODE_PRIVATE);
		}
	}

	public static String getFormatDateString(final Date date,
			final String formatPattern) {
		// Stays null if formatting throws, so isToday then compares the stored date with null and
		// returns false.
		String formattedString = null;

		SimpleDateFormat sdf = new SimpleDateFormat(formatPattern);

		try {
			formattedString = sdf.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return formattedString;
	}

}
