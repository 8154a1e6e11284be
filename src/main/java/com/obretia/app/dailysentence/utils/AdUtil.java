/*
 * Builds an exchange ad banner inside the given layout and shows or hides that layout when the ad
 * service reports how many ads it received. The decision is made in the listener's onReceived: the
 * static shieldAD switch hides the layout outright. Otherwise the layout is shown only when ads
 * exist and isToday reports the banner has not been closed today, which it checks against the date
 * PrefUtil stores.
 */
package com.obretia.app.dailysentence.utils;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.umeng.xp.controller.ExchangeDataService;
import com.umeng.xp.controller.XpListenersCenter;
import com.umeng.xp.view.ExchangeViewManager;

import com.obretia.app.dailysentence.util.DateFormatUtil;

import java.util.Date;

public class AdUtil {

	/**
	 * Static and mutable, so changing it affects every instance's listener on its next callback;
	 * while it is true the banner never becomes visible.
	 */
	static boolean shieldAD = true; // 是否屏蔽广告, true 为屏蔽
	private Context mcontext;

	public AdUtil(final RelativeLayout rl_ad, Context context, String channel) {
		mcontext = context;
		ExchangeDataService exchangeDataService;
		if (channel == null) {
			exchangeDataService = new ExchangeDataService();
		} else {
			exchangeDataService = new ExchangeDataService(channel);
		}
		exchangeDataService.autofill = 0;
		ExchangeViewManager exchangeViewManager = new ExchangeViewManager(
				context, exchangeDataService);
		// 6 为广告条的显示类型
		exchangeViewManager.addView(rl_ad, 6, new String[0]);

		exchangeDataService.initializeListener = new XpListenersCenter.InitializeListener() {

			@Override
			public void onStartRequestData(int number) {

			}

			@Override
			public void onReceived(int number) {
				if (shieldAD) {
					rl_ad.setVisibility(View.GONE);
					return;
				}
				if (number > 0) {// 当积分墙有广告更新
					if (!isToday()) {// 且今日没有关闭积分墙
						rl_ad.setVisibility(View.VISIBLE);// 显示积分墙广告条
					}
				} else {// 当积分墙没有广告更新
					rl_ad.setVisibility(View.GONE);// 隐藏积分墙广告条
				}
			}
		};
	}

	/**
	 * 今日是否已经关闭了积分墙广告
	 * 
	 * @return
	 */
	public boolean isToday() {
		String todayString = DateFormatUtil.formatDate(new Date(),
				"yyyyMMdd");
		String swipeTime = PrefUtil.getAdDate(mcontext);
		if (swipeTime.equals(todayString)) {
			return true;
		} else {
			return false;
		}
	}
}
