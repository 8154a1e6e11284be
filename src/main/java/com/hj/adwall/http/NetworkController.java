package com.hj.adwall.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.hj.spread.filelistener.DownloadListener;

import java.util.Map;

/**
 * Hands network operations to RemoteConnectionService, each under its own token; the answer comes
 * back to the caller's handler as a message with the caller's what and an OperationResult.
 */
public class NetworkController {

	private static NetworkController mInstence = null;

	private static int mNextToken = 0;

	private Context mContext;

	private NetworkController(Context context) {
		mContext = context;
	}

	/**
	 * keeps the latest caller's application context
	 */
	public static synchronized NetworkController getInstence(Context context) {
		if (mInstence == null) {
			mInstence = new NetworkController(context.getApplicationContext());
		} else {
			mInstence.mContext = context.getApplicationContext();
		}
		return mInstence;
	}

	public boolean isOnline() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected();
	}

	public boolean checkIsWifi() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * posts the ad request json to the ad server
	 */
	public void startUpdateAD(String json, Handler handler, int what) {
		queue(RemoteConnectionService.INTENT_TYPE_UPDATE_AD,
				new NetworkCookie(null, json, RemoteConnectionService.OP_TYPE_UPDATE_AD), handler, what);
	}

	/**
	 * downloads url to path
	 */
	public void startDowmloadPic(String url, String path, Handler handler, int what, DownloadListener listener) {
		queue(RemoteConnectionService.INTENT_TYPE_DOWNLOAD_PIC,
				new NetworkGetSingleFileCookie(null, url, path, listener), handler, what);
	}

	private void queue(int op, Object cookie, Handler handler, int what) {
		NetworkOperation operation = new NetworkOperation();
		operation.op = op;
		operation.cookie = cookie;
		operation.handler = handler;
		operation.what = what;
		RemoteConnectionService.queueOperation(nextToken(), operation, mContext);
	}

	private static synchronized int nextToken() {
		mNextToken = mNextToken == Integer.MAX_VALUE ? 0 : mNextToken + 1;
		return mNextToken;
	}

	private NetworkInfo activeNetwork() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** one queued operation: what to do, and where the answer goes */
	public static class NetworkOperation {
		public int op;
		public Object cookie;
		public Handler handler;
		public int what;
		public OperationResult result = new OperationResult();
	}

	/** the answer: message is the text (or the saved path), or "network_error" */
	public static class OperationResult {
		public int op;
		public int result;
		public String message;
		public String values;
		public String filePath;
	}

	/** a json post to HttpUtils.PATH + key */
	public static class NetworkCookie {
		private Map<String, String> map;
		private String json;
		private String key;

		public NetworkCookie(Map<String, String> map, String json, String key) {
			this.map = map;
			this.json = json;
			this.key = key;
		}

		public Map<String, String> getMap() {
			return map;
		}

		public String getJson() {
			return json;
		}

		public String getKey() {
			return key;
		}

		@Override
		public String toString() {
			return key + " " + json;
		}
	}

	/** a download of key (the file's url) to path */
	public static class NetworkGetSingleFileCookie {
		private Map<String, String> map;
		private String key;
		private String path;
		private DownloadListener listener;

		public NetworkGetSingleFileCookie(Map<String, String> map, String key, String path, DownloadListener listener) {
			this.map = map;
			this.key = key;
			this.path = path;
			this.listener = listener;
		}

		public Map<String, String> getMap() {
			return map;
		}

		public String getKey() {
			return key;
		}

		public String getPath() {
			return path;
		}

		public DownloadListener getDownloadListener() {
			return listener;
		}

		@Override
		public String toString() {
			return key + " " + path;
		}
	}
}
