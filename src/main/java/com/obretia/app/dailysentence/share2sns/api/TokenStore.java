/*
 * Keeps each network's login data in the private SharedPreferences file share_to_sns, under keys
 * made of the network name plus a suffix: accessToken, time_expires, timeGetToken or openid. Every
 * save commits at once through one shared editor. Saving an access token also stamps the current
 * time in seconds, which TokenExpiryChecker later compares with the saved lifetime. Getters return
 * an empty string or 0 when a key is missing.
 */
package com.obretia.app.dailysentence.share2sns.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

/**
 * 
 * token保存
 * 
 */
public class TokenStore {
	public Context context;
	private SharedPreferences prefs;
	/**
	 * One editor is created in the constructor and reused; each put is followed by commit, which
	 * writes synchronously.
	 */
	private SharedPreferences.Editor editor;
	private final String prefsName = "share_to_sns";
	
	
	public TokenStore(Context cxt){
		this.context = cxt;
		prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	/**
	 * 获取保存renren的token
	 */
	public String getRenrenAccessToken() {
		return prefs.getString("renrenaccessToken", "");
	}
	
	/**
	 * 检查是否有过期时间
	 */
	public boolean hasTokenExpiry(String type) {
		// Only checks that the lifetime key exists, not that its value is a number;
		// TokenExpiryChecker relies on this before parsing.
		return prefs.contains(type + "time_expires");
	}
	
	/**
	 * 获取保存renren获取token的过期时间
	 */
	public String getRenrenExpiresIn() {
		return prefs.getString("renrentime_expires", "");
	}
	
	/**
	 * 记录获取token的时间
	 */
	public void saveTokenTime(String type) {
		// Stored in seconds, so the difference TokenExpiryChecker takes against its own seconds
		// clock is in the same unit it compares with the lifetime.
		long currentTime = Calendar.getInstance().getTimeInMillis() / 1000;// 当前时间
		editor.putLong(type + "timeGetToken", currentTime);
		editor.commit();
	}
	
	/**
	 * 获得token的时间
	 */
	public long getTokenTime(String type) {
		// 0 when no access token was saved through a save method for this type; an expiry check
		// then treats the whole epoch time as elapsed.
		return prefs.getLong(type + "timeGetToken", 0);
	}
		
	/**
	 * 获取qq的accessToken
	 */
	public String getQqAccessToken() {
		return prefs.getString("qqaccessToken", "");
	}
	
	/**
	 * 获取qq的openId
	 */
	public String getQqOpenId() {
		return prefs.getString("qqopenid", "");
	}
	
	/**
	 * 保存renren的token
	 */
	public void saveRenrenAccessToken(String accessToken) {
		editor.putString("renrenaccessToken", accessToken);
		editor.commit();
		// Stamping after the token write means saving a token again restarts its expiry clock;
		// saving the lifetime alone does not.
		saveTokenTime("renren");
	}
	
	/**
	 * 获取保存qq获取token的过期时间
	 */
	public String getQqExpiresIn() {
		return prefs.getString("qqtime_expires", "");
	}
	
	/**
	 * 保存renren获取token的过期时间
	 */
	public void saveRenrenExpiresIn(String expiresIn) {
		editor.putString("renrentime_expires", expiresIn);
		editor.commit();
	}
	
	/**
	 * 保存qq的accessToken
	 */
	public void saveQqAccessToken(String qqAccessToken) {
		editor.putString("qqaccessToken", qqAccessToken);
		editor.commit();
		saveTokenTime("qq");
	}
	
	/**
	 * 获取开心accessToken
	 */
	public String getKaixinAccessToken() {
		return prefs.getString("kaixinaccessToken", "");
	}
	
	/**
	 * 保存qq的openId
	 */
	public void saveQqOpenId(String qqOpenId) {
		editor.putString("qqopenid", qqOpenId);
		editor.commit();
	}
	
	/**
	 * 保存开心accessToken
	 */
	public void saveKaixinAccessToken(String kaixinAccessToken) {
		editor.putString("kaixinaccessToken", kaixinAccessToken);
		editor.commit();
		saveTokenTime("kaixin");
	}
	
	/**
	 * 获取开心过期时间
	 */
	public String getKaixinExpiresIn() {
		return prefs.getString("kaixintime_expires", "");
	}
	
	/**
	 * Stored under qqopenkey, which delTokenInfo does not remove.
	 */
	public void saveQqOpenKey(String openKey) {
		editor.putString("qqopenkey", openKey);
		editor.commit();
	}
	
	/**
	 * 保存qq过期时间
	 */
	public void saveQqExpiresIn(String expiresIn) {
		editor.putString("qqtime_expires", expiresIn);
		editor.commit();
	}
	
	/**
	 * 获取sina的accessToken
	 */
	public String getSinaAccessToken() {
		return prefs.getString("sinaaccessToken", "");
	}
	
	/**
	 * 保存开心refreshtoken
	 */
	public void saveKaixinRefreshToken(String kaixinRefreshToken) {
		// The key kaixinrefreshtoken also survives delTokenInfo; only clearAllInfos removes it.
		editor.putString("kaixinrefreshtoken", kaixinRefreshToken);
		editor.commit();
	}
	
	/**
	 * 获取sina过期时间
	 */
	public String getSinaExpiresIn() {
		return prefs.getString("sinatime_expires", "");
	}
	
	/**
	 * 保存开心过期时间
	 */
	public void saveKaixinExpiresIn(String expiresIn) {
		editor.putString("kaixintime_expires", expiresIn);
		editor.commit();
	}
	
	/**
	 * 获取qzone的accessToken
	 */
	public String getQzoneAccessToken() {
		return prefs.getString("qzoneaccessToken", "");
	}
	
	/**
	 * 保存sinaAccessToken
	 */
	public void saveSinaAccessToken(String sinaAccessToken) {
		editor.putString("sinaaccessToken", sinaAccessToken);
		editor.commit();
		saveTokenTime("sina");
	}
	
	/**
	 * 获取qzone过期时间
	 */
	public String getQzoneExpiresIn() {
		return prefs.getString("qzonetime_expires", "");
	}
	
	/**
	 * 保存sina过期时间
	 */
	public void saveSinaExpiresIn(String expiresIn) {
		editor.putString("sinatime_expires", expiresIn);
		editor.commit();
	}
	
	/**
	 * 获取qzone的openId
	 */
	public String getQzoneOpenId() {
		return prefs.getString("qzoneopenid", "");
	}
	
	/**
	 * 保存qzoneAccessToken
	 */
	public void saveQzoneAccessToken(String qzoneAccessToken) {
		editor.putString("qzoneaccessToken", qzoneAccessToken);
		editor.commit();
		saveTokenTime("qzone");
	}
	
	/**
	 * 保存qzone过期时间
	 */
	public void saveQzoneExpiresIn(String expiresIn) {
		editor.putString("qzonetime_expires", expiresIn);
		editor.commit();
	}
	
	/**
	 * 保存qzone的openId
	 */
	public void saveQzoneOpenId(String openId) {
		editor.putString("qzoneopenid", openId);
		editor.commit();
	}

	/**
	 * Removes every saved token (logout).
	 */
	public void clearAllInfos() {
		// Empties the whole share_to_sns file, including open keys and refresh tokens, for every
		// network at once.
		editor.clear();
		editor.commit();
	}

	/**
	 * Removes one network's token, lifetime, stamp and openid (unbind).
	 */
	public void delTokenInfo(String type) {
		// Example: type qq removes qqaccessToken, qqtime_expires, qqtimeGetToken and qqopenid. The
		// calls chain because each remove returns the same editor.
		editor.remove(type + "accessToken").remove(type + "time_expires")
				.remove(type + "timeGetToken").remove(type + "openid");
		editor.commit();
	}
}
