/*
 * Process-wide singleton that holds settings shared with JSEvent: a callback-name map, the debug
 * listener JSEvent reports to, and a listener told when an Activity's JSEvent is registered. It
 * also exposes a JSEvent to a WebView and toggles WebView remote debugging, while the static init
 * only sets up the image loader.
 */
package com.quavivik.js;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.quavivik.imagerequest.HJImageLoader;
import com.quavivik.js.model.HJLogType;
import com.quavivik.js.model.HJWebViewLog;

import java.util.HashMap;

public class JSSDK {
	private static volatile JSSDK sInstance;

	public static void init(final Context context){
		HJImageLoader.initImageLoader(context);
	}
	
	private HashMap<String, String> mCallbackMaps = new HashMap<String, String>();

	private OnJSEventAddListener mOnJSEventAddListener;

	/**
	 * Package-private, but JSEvent reads it through getOnDebugInfoListener; it stays null until
	 * setOnDebugInfoListener runs.
	 */
	OnDebugInfoListener mOnDebugInfoListener;

	private JSSDK() {
	}

	public static JSSDK getInstance() {
		if (sInstance == null) {
			synchronized (JSSDK.class) {
				if (sInstance == null) {
					sInstance = new JSSDK();
				}
			}
		}

		return sInstance;
	}

	/**
	 * Returns the live map rather than a copy, so a caller's changes are seen by every later
	 * reader; setCallbackMaps replaces it outright.
	 */
	public HashMap<String, String> getCallbackMaps() {
		return mCallbackMaps;
	}

	public OnDebugInfoListener getOnDebugInfoListener() {
		return mOnDebugInfoListener;
	}

	public <T extends JSEvent> void registerWebViewActivityJSEvent(T jsEvent) {
		// With no listener set, or with a null jsEvent, the registration is dropped silently.
		if (mOnJSEventAddListener != null && jsEvent != null) {
			mOnJSEventAddListener.onJSEventAdd(jsEvent);
		}
	}

	@SuppressLint("AddJavascriptInterface")
	public <T extends JSEvent> void registerWebViewJSEvent(WebView webView,
			T jsEvent) {
		if (jsEvent != null) {
			// The page reaches this object as the global HJApp, e.g. HJApp.ui_toast(param,
			// callback); on API 17 and later only @JavascriptInterface methods can be called.
			webView.addJavascriptInterface(jsEvent, "HJApp");
		}
	}

	public void sendCommonDebugInfoFromNative(String message) {
		// Uses the LOG level, which sets these native messages apart from the DEBUG entries
		// JSEvent sends.
		if (mOnDebugInfoListener != null) {
			mOnDebugInfoListener.sendDebugInfo(new HJWebViewLog(message,
					HJLogType.LOG, 1));
		}
	}

	public void setCallbackMaps(HashMap<String, String> CallbackMaps) {
		this.mCallbackMaps = CallbackMaps;
	}

	public void setDebug(boolean debug) {
		// setWebContentsDebuggingEnabled exists only from API 19, and it applies to every WebView
		// in the process, not just one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			android.webkit.WebView.setWebContentsDebuggingEnabled(debug);
		}
	}

	public void setOnDebugInfoListener(OnDebugInfoListener onDebugInfoListener) {
		this.mOnDebugInfoListener = onDebugInfoListener;
	}

	public void setOnJSEventAddListener(
			OnJSEventAddListener mOnJSEventAddListener) {
		this.mOnJSEventAddListener = mOnJSEventAddListener;
	}

	public interface OnDebugInfoListener {
		void sendDebugInfo(HJWebViewLog message);
	}

	public interface OnCloseWindowListener {
		void closeWindow();
	}

	public interface OnJSEventAddListener {
		<T extends JSEvent> void onJSEventAdd(T jsEvent);
	}
}
