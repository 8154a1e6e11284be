/*
 * Static helpers for the login pages: input checks, request signing, and the signed-in user's
 * details kept in one private SharedPreferences file, whose token LoginActivity checks to decide
 * whether to close.
 */
package com.quavivik.loginmodule.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.quavivik.common.util.NetworkUtils;
import com.quavivik.common.util.SecurityUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Collections;

/**
 * 登录模块的工具方法：输入校验、签名、当前用户信息
 */
public class LoginUtils {

	/** 当前登录用户的信息 */
	private static final String PREFS_USER = "loginmodule_userinfo";
	private static final String KEY_USERNAME = "username";
	private static final String KEY_USERID = "userid";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_SSO_TOKEN = "sso_token";

	/**
	 * 提示信息，显示在页面中 anchorId 所指控件的上沿
	 */
	public static void showToasts(Context context, int anchorId, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		// Only an Activity can look the anchor up; for any other context, or a missing view, the
		// toast keeps its default position.
		View anchor = context instanceof Activity ? ((Activity) context).findViewById(anchorId) : null;
		if (anchor != null) {
			int[] location = new int[2];
			anchor.getLocationOnScreen(location);
			// The y offset is the anchor's top edge on screen, measured down from the top gravity.
			toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, location[1]);
		}
		toast.show();
	}

	/**
	 * 弱密码：同一段字符的重复（aaaaaa、123123），或连续递增/递减的字符（123456、abcdef、654321）
	 */
	public static boolean checkWeakPwd(String pwd) {
		// Strings shorter than 2 count as weak. The doubled-string test finds a whole repeated
		// block: in "123123123123" the next copy of "123123" starts at 3, below 6, so it is weak;
		// for "abcd" it first recurs at 4, equal to the length, so the sequence check runs next.
		if (pwd.length() < 2 || (pwd + pwd).indexOf(pwd, 1) < pwd.length()) {
			return true;
		}
		int step = pwd.charAt(1) - pwd.charAt(0);
		// Any first step other than plus or minus one rules out a sequence, e.g. "135" with step
		// 2.
		if (Math.abs(step) != 1) {
			return false;
		}
		for (int i = 2; i < pwd.length(); i++) {
			if (pwd.charAt(i) - pwd.charAt(i - 1) != step) {
				return false;
			}
		}
		return true;
	}

	public static boolean isValidEmail(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static boolean checkNet(Context context) {
		return NetworkUtils.isNetWorkAvailable(context);
	}

	/**
	 * MD5，bit 为 16 时取中间 16 位，否则 32 位
	 */
	public static String Md5(String str, int bit) {
		String md5 = SecurityUtils.MD5.get32MD5String(str);
		// The 16-character form is hex characters 8 to 23 of the 32-character digest.
		return bit == 16 ? md5.substring(8, 24) : md5;
	}

	/**
	 * 本机的 IPv4 地址（非回环），没有时为空串
	 */
	public static String getIp(Context context) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					// Four address bytes means IPv4; the first match in enumeration order is
					// returned.
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 请求签名：md5("act=" + act + "&" + 按字典序排列的 "key=value" 用 & 连接 + "&appid=" + appid)
	 */
	public static String genrateSign(Context context, String act, String[] paras) {
		// Sorting a clone leaves the caller's array in its order. The sort compares whole
		// "key=value" strings, e.g. {"user=x", "pwd=y"} with act "login" gives
		// "act=login&pwd=y&user=x&appid=" plus the key before hashing.
		String[] sorted = paras.clone();
		Arrays.sort(sorted);
		StringBuilder sb = new StringBuilder("act=").append(act);
		for (String para : sorted) {
			sb.append('&').append(para);
		}
		sb.append("&appid=").append(AppPara.getLoginKey(context));
		return Md5(sb.toString(), 0);
	}

	public static void saveUserPreferences(Context context, String userName, String userId,
			String pwd, String token, String ssoToken) {
		prefs(context).edit().putString(KEY_USERNAME, userName).putString(KEY_USERID, userId)
				.putString(KEY_PASSWORD, pwd).putString(KEY_TOKEN, token)
				.putString(KEY_SSO_TOKEN, ssoToken).commit();
	}

	/** 当前用户的 id，未登录时为空串 */
	public static String getUserId(Context context) {
		return prefs(context).getString(KEY_USERID, "");
	}

	/** 当前用户名，未登录时为空串 */
	public static String getUserName(Context context) {
		return prefs(context).getString(KEY_USERNAME, "");
	}

	/** 当前用户的 token，未登录时为空串 */
	public static String getUserToken(Context context) {
		return prefs(context).getString(KEY_TOKEN, "");
	}

	/** 注销：忘记当前用户 */
	public static void clearLoginInfo(Context context) {
		// Removes all five keys at once, so every getter returns the empty string afterwards.
		prefs(context).edit().clear().commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_USER, Context.MODE_PRIVATE);
	}
}
