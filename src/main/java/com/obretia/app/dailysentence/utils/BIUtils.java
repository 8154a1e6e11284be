/*
 * Forwards app lifecycle calls and custom events to two analytics agents, MobclickAgent and
 * AnalyticsAgent, so each call reaches both. initThirdPartParam sets up user binding and crash
 * capture, and onResume rebinds the current user id before resuming both sessions. The event
 * helpers turn parallel key and value arrays into the map or JSON form each agent takes.
 */
package com.obretia.app.dailysentence.utils;

import android.content.Context;

import com.quavivik.loginmodule.utils.LoginUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.quavivik.analytics.AnalyticsAgent;

public class BIUtils {

	/**
	 * 初始化第三方的
	 * 
	 * @param context
	 */
	public static void initThirdPartParam(Context context) {
		String mIdentifier = LoginUtils.getUserId(context);
		// 调试模式
		AnalyticsAgent.setDebugMode(false);

		// 绑定用户id
		AnalyticsAgent.bindUserId(context, mIdentifier);
		MobclickAgent.setCatchUncaughtExceptions(true);
		AnalyticsAgent.setCatchUncaughtExceptions(context, true);
	}

	public static void onPause(Context context) {
		AnalyticsAgent.onPause(context);
		MobclickAgent.onPause(context);
	}

	public static void onResume(Context context) {
		String mIdentifier = LoginUtils.getUserId(context);
		// 绑定用户id
		AnalyticsAgent.bindUserId(context, mIdentifier);
		AnalyticsAgent.onResume(context);
		MobclickAgent.onResume(context);
	}

	public static void onEvent(Context context, String eventId, String[] key,
			String[] value) {
		HashMap<String, String> dic = null;
		// Pairs are built only when both arrays exist and have equal length; for keys {"a","b"}
		// and values {"1"} no map is made, MobclickAgent gets the bare event and AnalyticsAgent
		// gets null. A repeated key keeps its last value.
		if (key != null && value != null && key.length == value.length) {
			int len = key.length;
			dic = new HashMap<String, String>();
			for (int i = 0; i < len; i++) {
				dic.put(key[i], value[i]);
			}
		}

		if (dic != null) {
			MobclickAgent.onEvent(context, eventId, dic);
		} else {
			MobclickAgent.onEvent(context, eventId);
		}
		AnalyticsAgent.onEvent(context, eventId, dic);
	}

	public static void onCountAndDurationEvent(Context context, String eventId,
			long count, long duration, String[] key, String[] value) {
		// Negative inputs are clamped, so a count of -3 is reported as 0.
		if (count < 0)
			count = 0;
		if (duration < 0)
			duration = 0;

		JSONObject ids = new JSONObject();
		HashMap<String, String> dic = null;
		if (key != null && value != null && key.length == value.length) {
			dic = new HashMap<String, String>();
			int len = key.length;
			for (int i = 0; i < len; i++) {
				dic.put(key[i], value[i]);
				try {
					ids.put(key[i], value[i]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// AnalyticsAgent gets count and duration as reserved JSON fields. MobclickAgent gets the
		// duration as an argument and the count as a string map entry, added only when pairs
		// exist, which replaces any caller key named count.
		try {
			ids.put("__ct__", count);
			ids.put("__duration__", duration);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (dic != null) {
			dic.put("count", count + "");
			MobclickAgent.onEventDuration(context, eventId, dic, duration);
		} else {
			MobclickAgent.onEventDuration(context, eventId, duration);
		}
		AnalyticsAgent.onEvent(context, eventId, ids);
	}

	public static void initByAppExit() {

	}
}
