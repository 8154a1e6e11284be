/*
 * Each task gets its own notification id, saves urls[0] to the apk path named after the app,
 * reports a failure to its listener unless cancelled, and when it ends or is cancelled it takes
 * the app off the downloading list.
 */
package com.hj.adwall.http;

import android.content.Context;
import android.os.AsyncTask;

import com.hj.adwall.filelistener.ApkDownloadListener;
import com.hj.adwall.utils.FileManager;
import com.hj.adwall.utils.SpreadUtils;

import java.net.URL;

/**
 * Downloads one app's APK to the apk folder with its own progress notification; cancel(true) stops
 * it and takes the notification away.
 */
public class ApkDownloadTask extends AsyncTask<URL, Integer, String> {

	/**
	 * Counts up for every task, through the synchronized nextId, so two tasks in one process get
	 * different notification ids.
	 */
	private static int mNextId = 0x7ad00;

	private String mAppName;

	private ApkDownloadListener mListener;

	public ApkDownloadTask(Context context, String appName) {
		mAppName = appName;
		mListener = new ApkDownloadListener(context);
		mListener.init(appName, nextId());
	}

	private static synchronized int nextId() {
		return mNextId++;
	}

	@Override
	protected String doInBackground(URL... urls) {
		String path = FileManager.getAPKPath(mAppName + ".apk");
		if (path.length() == 0) {
			// no external storage to save to
			mListener.fail();
			return HttpUtils.NETWORK_ERROR;
		}
		String result = HttpUtils.doGetSaveFile(null, urls[0].toString(), path,
				new RemoteConnectionService.NetWrokStatus(), mListener);
		// A cancelled task is not reported as failed; on an interrupt doGetSaveFile has already
		// told the listener cancel.
		if (HttpUtils.NETWORK_ERROR.equals(result) && !isCancelled()) {
			mListener.fail();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// Frees the app's name so the same app can be downloaded again.
		SpreadUtils.removeDownLoadingTaskm(mAppName);
	}

	@Override
	protected void onCancelled() {
		SpreadUtils.removeDownLoadingTaskm(mAppName);
	}
}
