/*
 * Runs one HTTP request whose body a subclass writes and whose successful response it handles.
 * excute configures a connection to the subclass's URL and headers, lets write stream the body,
 * reads the whole response (gunzipping it when flagged), then releases every stream and the
 * connection. The connection and streams are instance fields shared by connect, readResponce and
 * destroyed, so calls on one instance must not overlap.
 */
package com.quavivik.bisdk.analytics;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpHead;

public abstract class IReport<Info> {
	
	/**
	 * Used as both the connect and the read timeout, in milliseconds (30 000 ms).
	 */
	public static final int TIMEOUT = 30 * 1000;
	
	protected HttpURLConnection mConn;
	
	private InputStream mIn;
	
	private GZIPInputStream mZin;
	
	private ByteArrayOutputStream mBaos;
	
	private byte[] buffer = new byte[2048];
	
	/**
	 * Returns true only when the server answers 200 and onPostExecute has run; another status, an
	 * exception from write or the callback, or a failed connect gives false. Once connect
	 * succeeds, destroyed runs in finally on every path.
	 */
	public boolean excute(Context context, String method, Info info) {
		if (connect(createDefaultUrl(), createDefaultHead(), method)) {
			try {
				// The body stream is taken and written before getResponseCode, because
				// HttpURLConnection sends the request when the status is first read.
				write(context, mConn.getOutputStream(), info);
				int code = mConn.getResponseCode();
				if (code == HttpURLConnection.HTTP_OK) {
					byte[] r = readResponce();
					Log.i("Responce", new String(r, "UTF-8"));
					onPostExecute(code, r, info);
					return true;
				}
				Log.i("Responce code:", code + "");
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				destroyed();
			}
		}
		return false;
	}
	
	/**
	 * Only configures the connection; openConnection does not contact the server, so network
	 * failures surface later in excute. Returns false on a malformed URL or an I/O error.
	 */
	protected boolean connect(String url, HttpHead header, String method) {
		try {
			URL mUrl = new URL(url);
			mConn = (HttpURLConnection) mUrl.openConnection();
			mConn.setDoInput(true);
			mConn.setDoOutput(true);
			mConn.setRequestMethod(method);
			//set timeout
			mConn.setConnectTimeout(TIMEOUT);
			mConn.setReadTimeout(TIMEOUT);
			//fill headers
			if (header != null) {
				// HttpHead serves only as a holder of name/value pairs; its own request method
				// plays no part. addRequestProperty keeps earlier values under the same name.
				for (Header entry : header.getAllHeaders()) {
					mConn.addRequestProperty(entry.getName(), entry.getValue());
				}
			}
			return true;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Wraps the input as a single ZIP entry named "bisdk"; close finishes the entry and writes the
	 * archive's directory, which is why the bytes are taken only afterwards.
	 */
	public byte[] zip(byte[] byteInput) throws IOException{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ZipEntry zipent = new ZipEntry("bisdk");
		ZipOutputStream zipout = new ZipOutputStream(baos);
		zipout.putNextEntry(zipent);
		zipout.write(byteInput, 0, byteInput.length);
		zipout.close();
		return baos.toByteArray();
	}
	
	/**
	 * Reads the body to its end into memory through the 2048-byte buffer; when Content-Encoding
	 * contains "gzip", the stream is decompressed first. Streams are kept in fields so destroyed
	 * can close them.
	 */
	protected final byte[] readResponce() throws IOException {
		mIn = mConn.getInputStream();
		mBaos = new ByteArrayOutputStream();
		int len = 0;
		String encode = mConn.getContentEncoding();
		if (encode != null && encode.indexOf("gzip") != -1) {
			mZin = new GZIPInputStream(mIn);
			while ((len = mZin.read(buffer)) != -1) {
				mBaos.write(buffer, 0, len);
			}
		} else {
			while ((len = mIn.read(buffer)) != -1) {
				mBaos.write(buffer, 0, len);
			}
		}
		return mBaos.toByteArray();
	}
	
	/**
	 * Closes each resource that is set and nulls its field, so a second call does nothing; close
	 * errors are only printed so the remaining resources are still released.
	 */
	protected final void destroyed() {
		if (mIn != null) {
			try {
				mIn.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mIn = null;
		}
		if (mZin != null) {
			try {
				mZin.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mZin = null;
		}
		if (mBaos != null) {
			try {
				mBaos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mBaos = null;
		}
		if (mConn != null) {
			mConn.disconnect();
			mConn = null;
		}
	}
	
	protected abstract String createDefaultUrl();
	
	protected abstract HttpHead createDefaultHead();
	
	protected abstract void write(Context context, OutputStream out, Info info) throws IOException;
	
	protected abstract void onPostExecute(int code, byte[] responce, Info data);
}
