/*
 * Declares the callbacks an analytics back end implements: page pause and resume, event, error and
 * crash logging, uploads, fetching updates and configuration, tagging, and scene start and end;
 * each one receives the Android Context.
 */
package com.quavivik.bisdk.analytics;

import android.content.Context;

import java.util.HashMap;

public interface IAnalyticsActions {
	
	public void onStartup(Context context);
	
	public void onPause(Context context, String pageName);
	
	public void onResume(Context context, String pageName);
	
	/**
	 * eventId is varargs, so callers may pass any number of ids, including none, after the
	 * parameter map.
	 */
	public void onEventLog(Context context, HashMap<String, String> params, String...eventId);
	
	public void onErrorLog(Context context, String eventId);
	
	public void onCrashLog(Context context, String info);
	
	public void onUploadCrashLog(Context context);
	
	public void onBatchUploadLog(Context context);
	
	public void onGetApplicationUpdate(Context context);
	
	public void onGetOnlineConfiguration(Context context);
	
	public void onGetLogConfiguration(Context context);
	
	public void onSendOldData(Context context);
	
	public void onPostTag(Context context, String tag);
	
	public void onSceneBegin(Context context, String scene);
	
	public void onSceneEnd(Context context, String scene);
	
}
