/*
 * A static hook that lets the host app observe the app wall activity's create, pause and resume.
 * One listener is stored in a static field, and each static method forwards its Context to it,
 * doing nothing while no listener is set. Setting a new listener replaces the previous one.
 */
package com.quavivik.appwall2;

import android.content.Context;

public class AppWallActivityManager {

	/**
	 * Shared across all activity instances; while it is null, events are dropped.
	 */
	private static AppWallActivityListener mAppWallActivityListener = null;

	public static AppWallActivityListener getAppWallActivityListener() {
		return mAppWallActivityListener;
	}

	public static void setAppWallActivityListener(
			AppWallActivityListener mAppWallActivityListener) {
		AppWallActivityManager.mAppWallActivityListener = mAppWallActivityListener;
	}

	public static void onCreate(Context context) {
		if (mAppWallActivityListener != null) {
			mAppWallActivityListener.appWallActivityOnCreateCallBack(context);
		}
	}
	
	public static void onPause(Context context) {
		if (mAppWallActivityListener != null) {
			mAppWallActivityListener.appWallActivityOnPauseCallBack(context);
		}
	}
	
	public static void onResume(Context context) {
		if (mAppWallActivityListener != null) {
			mAppWallActivityListener.appWallActivityOnResumeCallBack(context);
		}
	}

	public interface AppWallActivityListener {
		public void appWallActivityOnCreateCallBack(Context context);
		
		public void appWallActivityOnPauseCallBack(Context context);
		
		public void appWallActivityOnResumeCallBack(Context context);
	}
}
