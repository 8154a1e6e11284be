/*
 * Decides whether a saved social-network token has run out by comparing the seconds since
 * TokenStore stamped it with the lifetime string TokenStore holds for that network.
 */
package com.obretia.app.dailysentence.share2sns.api;

import android.content.Context;

import java.util.Calendar;

import com.obretia.app.dailysentence.util.Logger;

/**
 * 检测token是否过期
 * 
 */
public class TokenExpiryChecker {
	private TokenStore tokenStore;

	public TokenExpiryChecker(Context context) {
		tokenStore = new TokenStore(context);
	}

	/**
	 * 获取token过期时间
	 */
	public long getExpiredTime(String type) {
		// Each branch parses the stored lifetime string; Long.parseLong throws
		// NumberFormatException on an empty or non-numeric value, and an unknown type gives 0.
		if ("renren".equals(type)) {
			return Long.parseLong(tokenStore.getRenrenExpiresIn());
		} else if ("kaixin".equals(type)) {
			return Long.parseLong(tokenStore.getKaixinExpiresIn());
		} else if ("qq".equals(type)) {
			return Long.parseLong(tokenStore.getQqExpiresIn());
		} else if ("sina".equals(type)) {
			return Long.parseLong(tokenStore.getSinaExpiresIn());
		} else if ("qzone".equals(type)) {
			return Long.parseLong(tokenStore.getQzoneExpiresIn());
		}
		return 0;
	}

	/**
	 * 判断token是否过期
	 */
	public int checkTokenStatus(String type) {

		// Returns -1 when expired, 1 when still valid, and 0 when no lifetime is saved or it is 0.
		// Example: a token stamped at 1000 s with lifetime 3600 is checked at 4600 s; the
		// difference of 3600 reaches the lifetime, so the result is -1.
		if (tokenStore.hasTokenExpiry(type)) {
			long currentTime = Calendar.getInstance().getTimeInMillis() / 1000;// 当前时间
			long timeGetToken = tokenStore.getTokenTime(type);// 获得token的时间
			long expiredTime = getExpiredTime(type);// token有效期

			Logger.log(type + "_expiredTime--------->" + expiredTime);

			if (expiredTime != 0) {
				if ((currentTime - timeGetToken) >= expiredTime) {
					return -1;// 过期
				} else {
					return 1;// 未过期
				}
			}
		}
		return 0;
	}
}
