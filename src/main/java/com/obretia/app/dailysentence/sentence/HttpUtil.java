/*
 * Sends a user's language choice to the remote sentence service as one HTTP GET. The whole reply
 * is read through readStream and then discarded.
 */
package com.obretia.app.dailysentence.sentence;

import com.obretia.app.dailysentence.util.PasswordEncoder;
import com.obretia.app.dailysentence.util.SentenceUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HttpUtil {

	private static HttpUtil instance = null;

	/**
	 * Returns null on every path: when offline, after a successful request, and after any
	 * exception, which is only printed. The password goes through PasswordEncoder and only
	 * characters 8 to 23 of the result are sent. An encoded value shorter than 24 characters
	 * throws here and ends in the catch below.
	 */
	public static String postLanguageConfig(String username, String pwd, String lang) {
		try {
			if(SentenceUtils.isNetworkAvailable())
			{
				String url="http://api.dailysentence.example/app/api/mobile_BuloDaySentence.ashx?action=post_config_lang&username="
						+ URLEncoder.encode(username)
						+ "&userpwd="+PasswordEncoder.encode(pwd).substring(8,24)+"&lang="+lang;
				URL realUrl=new URL(url);
				HttpURLConnection conn=(HttpURLConnection)realUrl.openConnection();
				try {
					InputStream input=conn.getInputStream();
					try {
						readStream(input);
						return null;
					} finally {
						input.close();
					}
				} finally {
					conn.disconnect();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Each read fills at most 1024 bytes, so a 2500-byte body needs at least three reads before -1
	 * ends the loop. The bytes come back in arrival order.
	 */
	private static byte[] readStream(InputStream inputStream) throws IOException {
		byte[] buffer=new byte[1024];
		int len=-1;
		ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();
		while ((len=inputStream.read(buffer))!=-1) {
			byteArrayOutputStream.write(buffer,0,len);
			
		}
		byteArrayOutputStream.close();
		return byteArrayOutputStream.toByteArray();
		
	}

}
