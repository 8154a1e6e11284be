/*
 * Downloads a URL to a local file by one of two routes. One overload hands the work to
 * RestVolleyDownload with its own listener. The others issue a GET on the shared async HTTP client
 * and relay its start, success and failure callbacks to the small OnDownloadListener interface
 * declared here.
 */
package com.quavivik.common.download;

import android.content.Context;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.quavivik.common.net.HttpConnectionFactory;
import com.quavivik.restvolley.download.RestVolleyDownload;

import java.io.File;

import org.apache.http.Header;

/**
 * 下载的帮助类，@deprecated 请使用 {@link RestVolleyDownload}
 */
@Deprecated
public class DownloadHelper {

	public static interface OnDownloadListener {
		void onStart();

		void onSuccess(int statusCode, File file);

		void onFailure(int statusCode, File file);
	}

	public static void simpleDownload(Context context, String url, String fileName,
			RestVolleyDownload.OnDownloadListener downloadListener) {
		new RestVolleyDownload(context).url(url).download(fileName, downloadListener);
	}

	@Deprecated
	public static void simpleDownload(String url, String fileName) {
		// Passes a null listener, which each relay callback checks for, so the file is fetched
		// with no notification at all.
		simpleDownload(url, fileName, null);
	}

	@Deprecated
	public static void simpleDownload(String url, String fileName, final OnDownloadListener listener) {
		HttpConnectionFactory.getDefaultHttpClient().get(url, null, new FileAsyncHttpResponseHandler(new File(fileName)) {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				if (listener != null) {
					listener.onFailure(statusCode, file);
				}
			}

			@Override
			public void onStart() {
				// The base handler's start behaviour runs first, and only then is the caller's
				// listener told.
				super.onStart();
				if (listener != null) {
					listener.onStart();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				if (listener != null) {
					listener.onSuccess(statusCode, file);
				}
			}
		});
	}
}
