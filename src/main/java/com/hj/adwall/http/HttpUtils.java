package com.hj.adwall.http;

import android.util.Log;

import com.hj.spread.filelistener.DownloadListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * The ad server's address and the two transfers the service runs: a JSON post and a file download.
 * Both answer "network_error" when they fail.
 */
public class HttpUtils {

	private static final String TAG = "HttpUtils";

	/** ad server (release); the SD-card markers switch it to CSPATH (test) or YZPATH (staging) */
	public static String PATH = "http://ad-api.example/app/api/";
	public static final String CSPATH = "http://qa.ad-api.example/app/api/";
	public static final String YZPATH = "http://beta.ad-api.example/app/api/";

	public static final String NETWORK_ERROR = "network_error";

	private static final int TIMEOUT = 15000;

	/**
	 * posts json to PATH + key
	 *
	 * @param map extra request headers, or null
	 * @return the answer's text, or NETWORK_ERROR
	 */
	public static String sendPostMessage(Map<String, String> map, String json, String key, String encode,
			RemoteConnectionService.NetWrokStatus status) {
		HttpURLConnection conn = null;
		try {
			conn = open(PATH + key, map);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=" + encode);
			OutputStream out = conn.getOutputStream();
			out.write(json.getBytes(encode));
			out.close();
			status.resultCode = conn.getResponseCode();
			if (status.resultCode != HttpURLConnection.HTTP_OK) {
				status.isNeedRetry = status.resultCode >= 500;
				return NETWORK_ERROR;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			copy(conn.getInputStream(), body, -1, null);
			return body.toString(encode);
		} catch (IOException e) {
			Log.e(TAG, "post " + key + ": " + e);
			status.isNeedRetry = true;
			return NETWORK_ERROR;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * downloads url to path (through a temporary file, so path only ever holds a whole file).
	 * A 5xx answer or a broken connection asks for a retry; an interrupt cancels. The listener hears
	 * of the progress, the completion and a cancel; whoever gives up after a failure tells it.
	 *
	 * @param map extra request headers, or null
	 * @param listener told of progress and the end, or null
	 * @return path, or NETWORK_ERROR
	 */
	public static String doGetSaveFile(Map<String, String> map, String url, String path,
			RemoteConnectionService.NetWrokStatus status, DownloadListener listener) {
		HttpURLConnection conn = null;
		File tmp = new File(path + ".tmp");
		try {
			File dir = tmp.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			conn = open(url, map);
			status.resultCode = conn.getResponseCode();
			if (status.resultCode != HttpURLConnection.HTTP_OK) {
				status.isNeedRetry = status.resultCode >= 500;
				return failed(tmp);
			}
			int total = conn.getContentLength();
			OutputStream out = new FileOutputStream(tmp);
			try {
				if (listener != null) {
					listener.pushProgress(0, total);
				}
				copy(conn.getInputStream(), out, total, listener);
			} finally {
				out.close();
			}
			if (!tmp.renameTo(new File(path))) {
				throw new IOException("cannot move the download to " + path);
			}
			if (listener != null) {
				listener.completed();
			}
			return path;
		} catch (InterruptedIOException e) {
			tmp.delete();
			if (listener != null) {
				listener.cancel();
			}
			return NETWORK_ERROR;
		} catch (IOException e) {
			Log.e(TAG, "download " + url + ": " + e);
			status.isNeedRetry = true;
			return failed(tmp);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** thrown when the downloading thread is interrupted (its task cancelled) */
	private static class InterruptedIOException extends IOException {
	}

	private static String failed(File tmp) {
		tmp.delete();
		return NETWORK_ERROR;
	}

	private static HttpURLConnection open(String url, Map<String, String> map) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		if (map != null) {
			for (Map.Entry<String, String> e : map.entrySet()) {
				conn.setRequestProperty(e.getKey(), e.getValue());
			}
		}
		return conn;
	}

	private static void copy(InputStream in, OutputStream out, int total, DownloadListener listener)
			throws IOException {
		try {
			byte[] buf = new byte[8192];
			int done = 0;
			int n;
			while ((n = in.read(buf)) != -1) {
				if (Thread.currentThread().isInterrupted()) {
					throw new InterruptedIOException();
				}
				out.write(buf, 0, n);
				done += n;
				if (listener != null) {
					listener.pushProgress(done, total);
				}
			}
		} finally {
			in.close();
		}
	}
}
