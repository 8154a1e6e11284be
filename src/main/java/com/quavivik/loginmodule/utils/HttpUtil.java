/*
 * Wraps one shared AsyncHttpClient for the login module's POST calls.
 */
package com.quavivik.loginmodule.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 登录模块共用的异步 HTTP 客户端
 */
public class HttpUtil {

	private static final int TIMEOUT = 15 * 1000;

	private static AsyncHttpClient client = new AsyncHttpClient();

	static {
		// Runs once at class load, so the 15-second timeout applies to every post.
		client.setTimeout(TIMEOUT);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(url, params, handler);
	}
}
