/*
 * Common base for the app's activities. On create it registers itself with SentenceUtils, becomes
 * SentenceUtils.appContext, opens the private "hj_userinfo" preferences and sets the window format
 * and no-title feature; on destroy it unregisters. Its helpers store the current, previous
 * learning and previous history language codes in those preferences and map between codes and
 * Chinese names. Pause and resume are reported to PageTracker.
 */
package com.obretia.app.dailysentence;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.obretia.app.dailysentence.util.PageTracker;
import com.obretia.app.dailysentence.util.SentenceUtils;

import java.util.Calendar;

/**
 * 每日一句基本Activity
 *
 */

public class BaseActivity extends Activity {
	/**
	 * Assigned in onCreate; getCurrentLang reads through this field, so it must not be called
	 * before onCreate.
	 */
	protected SharedPreferences prefs = null;
	protected final Calendar calendar = Calendar.getInstance();
	
	protected void initAppState() {
		SentenceUtils.finishAllActivities();
	}
	
	// 设置当前语言
	protected void setCurrentLang(String lang) {
		SharedPreferences prefs = getSharedPreferences("hj_userinfo", Activity.MODE_PRIVATE);
		Editor editor = prefs.edit();
		// commit writes synchronously before returning, so a read right after sees the new code.
		editor.putString("currentlang", lang).commit();
	}
	
	// 获取当前语言
	protected String getCurrentLang() {
		// Falls back to "en" when no language has been saved yet.
		return prefs.getString("currentlang", "en");
	}
	
	// 保存之前的学习语言
	protected void setOldLearnLang(String lang) {
		SharedPreferences prefs = getSharedPreferences("hj_userinfo",
				Activity.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString("oldlearnlang", lang).commit();
	}
	
	// 获取当前语言
	protected String getLanguage() {
		String langCode = getCurrentLang();
		return langCode;
	}
	
	// 保存之前的历史语言
	protected void setOldHistoryLang(String lang) {
		SharedPreferences prefs = getSharedPreferences("hj_userinfo",
				Activity.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString("oldhistorylang", lang).commit();
	}
	
	// 获取之前的学习语言
	protected String getOldLearnLang() {
		SharedPreferences prefs = getSharedPreferences("hj_userinfo",
				Activity.MODE_PRIVATE);
		String lang = prefs.getString("oldlearnlang", "en");
		return lang;
	}
	
	/**
	 * Maps a Chinese language name to its code, e.g. "日语" gives "jp". Any other name, null
	 * included, leaves langCode null.
	 */
	protected String languageCodeFromName(String lang) {
		String langCode = null;

		if ("英语".equals(lang)) {
			langCode = "en";
		} else if ("日语".equals(lang)) {
			langCode = "jp";
		} else if ("德语".equals(lang)) {
			langCode = "de";
		} else if ("法语".equals(lang)) {
			langCode = "fr";
		} else if ("俄语".equals(lang)) {
			langCode = "ru";
		} else if ("韩语".equals(lang)) {
			langCode = "kr";
		} else if ("西语".equals(lang)) {
			langCode = "sp";
		}

		return langCode;
	}
	
	/**
	 * 获取当前设置的历史语言
	 * @return String 	"en" 英语
	 * 					"de" 德语
	 * 					"fr" 法语
	 * 					"ru" 俄语
	 * 					"jp" 日语
	 * 					"kr" 韩语
	 * 					"sp" 西班牙语
	 */
	protected String getOldHistoryLang() {
		SharedPreferences prefs = getSharedPreferences("hj_userinfo",
				Activity.MODE_PRIVATE);
		String lang = prefs.getString("oldhistorylang", "en");
		return lang;
	}
	
	/**
	 * 根据currentLang到returnName
	 * @return String 中文
	 */
	protected String getCurrentLangName() {
		String langCode = getCurrentLang();
		
		// Starts as the code itself, so an unknown code such as "it" is returned unchanged instead
		// of a name.
		String langName = langCode;
		if ("en".equals(langCode)) {
			langName = "英语";
		} else if ("jp".equals(langCode)) {
			langName = "日语";
		} else if ("de".equals(langCode)) {
			langName = "德语";
		} else if ("fr".equals(langCode)) {
			langName = "法语";
		} else if ("ru".equals(langCode)) {
			langName = "俄语";
		} else if ("kr".equals(langCode)) {
			langName = "韩语";
		} else if ("sp".equals(langCode)) {
			langName = "西语";
		}

		return langName;
	}
	
	/**
	 * Width in pixels of the default display, read fresh on each call.
	 */
	protected int getScreenWidth() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics.widthPixels;
	}
	
	/**
	 * 初始化组件
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SentenceUtils.registerActivity(this);
		// Each newly created activity overwrites this, so it holds the most recently created one.
		SentenceUtils.appContext = this;
		
		this.prefs = getSharedPreferences("hj_userinfo", Context.MODE_PRIVATE);

		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);

		// requestWindowFeature must precede setContentView; subclasses call setContentView only
		// after super.onCreate, which keeps that order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SentenceUtils.unregisterActivity(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		PageTracker.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		PageTracker.onResume(this);
	}
}
