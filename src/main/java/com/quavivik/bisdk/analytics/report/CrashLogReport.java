/*
 * Sends one crash log as a hand-built multipart/form-data body: a text part named content holding
 * the info's string form, then a part named crashinfo streaming the log file's bytes. The target
 * address is decrypted from two stored constants on each call, and only after a 200 response is
 * the uploaded file deleted.
 */
package com.quavivik.bisdk.analytics.report;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.quavivik.bisdk.analytics.IReport;
import com.quavivik.bisdk.model.impl.CrashLogInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;

import org.apache.http.client.methods.HttpHead;

import sdk.hujiang.analytics.constants.WEBApiUrl;
import sdk.hujiang.analytics.utils.AnalyticsCrypto;
import sdk.hujiang.analytics.utils.ENVInfo;

public class CrashLogReport extends IReport<CrashLogInfo> {
	
	/**
	 * Marks part edges in the body; write uses the same constant as the boundary declared in the
	 * Content-Type header.
	 */
	public static final String BOUNDARY_STRING = "BoundaryE5vLs0IpESrqJ6YZ";
	
	public static final int BUFFER_SIZE = 4096;
			
	public static final byte[] SPARATOR = "--".getBytes();
	
	public static final byte[] BOUNDARY_BYTES = BOUNDARY_STRING.getBytes();
	
	public static final byte[] LINE = "\r\n".getBytes();
	
	public static final byte[] buffer = new byte[BUFFER_SIZE];
	
	public static final String DISPOSITION = "Content-Disposition: form-data; name=";
	
	public static final String CONTENTTYPE_BINARY = "Content-Type: application/octet-stream";
	
	public static final String INDENTIFIER = "\"content\"";
	
	/**
	 * MessageFormat pattern whose {0} becomes the file path, e.g. /data/a.log gives
	 * filename="/data/a.log".
	 */
	public static final String DATA = "\"crashinfo\"; filename=\"{0}\"";
	
	@Override
	protected String createDefaultUrl() {
		String crashLogHost = "";
		String crashLogPath = "";
		try {
			// Host and path are decrypted with the shared key; a failure is only printed.
			crashLogHost = AnalyticsCrypto.decrypt(WEBApiUrl.PWD, "973837C0F2FF4421F1F874A8C2662F64F79BEEBEF86EDB4640E1D324C0CB361A");
			crashLogPath = AnalyticsCrypto.decrypt(WEBApiUrl.PWD, "131B4E23A2E273903F85CF6F8B509577");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("Report", crashLogHost + crashLogPath);
		return crashLogHost + crashLogPath;
	}

	@Override
	protected HttpHead createDefaultHead() {
		HttpHead head = new HttpHead();
		head.setHeader("Content-Type", "multipart/form-data; boundary=" + BOUNDARY_STRING);
		head.setHeader("Content-Encoding", "gzip, deflate");
		head.setHeader("UserAgent", ENVInfo.getUserAgent());
		return head;
	}

	/**
	 * Layout: --boundary CRLF, disposition name="content", blank line, data.toString(), CRLF; then
	 * --boundary CRLF, disposition with filename, CRLF, octet-stream type, blank line, the raw
	 * file bytes, CRLF and the closing --boundary--.
	 */
	@Override
	protected void write(Context context, OutputStream out, CrashLogInfo data) throws IOException {
		out.write(SPARATOR);
		out.write(BOUNDARY_BYTES);
		out.write(LINE);
		out.write(DISPOSITION.getBytes("UTF-8"));
		out.write(INDENTIFIER.getBytes("UTF-8"));
		out.write(LINE);
		out.write(LINE);
		out.write(data.toString().getBytes("UTF-8"));
		out.write(LINE);
		//start data part
		out.write(SPARATOR);
		out.write(BOUNDARY_BYTES);
		out.write(LINE);
		out.write(DISPOSITION.getBytes("UTF-8"));
		out.write(MessageFormat.format(DATA, data.getFile()).getBytes("UTF-8"));
		out.write(LINE);
		out.write(CONTENTTYPE_BINARY.getBytes("UTF-8"));
		out.write(LINE);
		out.write(LINE);
		//file content
		File file = new File(data.getFile());
		// A missing file throws here, which excute catches and turns into false.
		InputStream in = context.getContentResolver().openInputStream(Uri.fromFile(file));
		try {
			int len = 0;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				out.flush();
			}
		} finally {
			// Closed in finally so the file handle is released even when writing to the connection
			// fails.
			in.close();
		}
		//end content
		out.write(LINE);
		out.write(SPARATOR);
		out.write(BOUNDARY_BYTES);
		out.write(SPARATOR);
	}

	@Override
	protected void onPostExecute(int code, byte[] responce, CrashLogInfo data) {
		Log.i("", "code:" + code + "  info:" + data.toString());
		// Runs only after a 200 response, so a failed upload leaves the file on disk.
		File file = new File(data.getFile());
		if (file != null && file.exists()) {
			file.delete();
		}
	}
}
