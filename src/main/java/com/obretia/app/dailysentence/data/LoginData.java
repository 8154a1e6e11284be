/*
 * Talks to the server's HTTP endpoints for login, learning-language settings and feedback; each
 * call blocks until the reply is read, so callers must stay off the UI thread. Login checks
 * credentials and, when a positive id comes back, getLang fetches that user's language and writes
 * it into shared preferences; updateLang sends a changed language; updateFeedback posts a signed
 * comment. Replies are read through readConnection or readStream, and each public method catches
 * all exceptions, reporting failure as 0, null or false.
 */
package com.obretia.app.dailysentence.data;

import android.content.SharedPreferences;
import android.util.Log;

import com.obretia.app.dailysentence.util.Logger;
import com.obretia.app.dailysentence.util.PasswordEncoder;
import com.obretia.app.dailysentence.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class LoginData {
	
	/**
	 * 登录
	 */
	private static final String DATA_URL_LOGIN_HOST = "http://service.example/app/api/mobile_BuloUtility.ashx";
	/**
	 * 更改设置
	 */
	private static final String DATA_URL_UPDATELANG_HOST = "http://service.example/app/api/mobile_BuloDaySentence.ashx?action=post_config_lang";
	private static final String DATA_URL_LANG_HOST = "http://service.example/app/api/mobile_BuloDaySentence.ashx?action=get_config_lang&userid=";
	
	private static final String DATA_URL_UPDATEFEEDBACK_HOST = "http://service.example/app/api/mobile_BuloDaySentence.ashx?";

	/**
	 * Lazily created without synchronization; Login is the only instance method, the rest are
	 * static.
	 */
	private static LoginData _instatnce = null;
	
	public static LoginData getInstance(){
		if(_instatnce == null)
			_instatnce = new LoginData();
		return _instatnce;
	}
	
	/**
	 * 用户登录
	 */
	public int Login(String userName,String pwd){
			try {
				// Both values are URL-encoded as UTF-8, so spaces or non-ASCII characters in a
				// name survive the query string.
				URL url= new URL(DATA_URL_LOGIN_HOST + "?username="+URLEncoder.encode(userName,"UTF-8")+"&userpwd="+ URLEncoder.encode(pwd,"UTF-8"));
				HttpURLConnection urlConn=(HttpURLConnection) url.openConnection(); 
				int responseCode = urlConn.getResponseCode();
				if (200 == responseCode) {
				    //得到输入流 
				    byte[] streams = readConnection(urlConn);
				    if (streams != null) {
					    String result = new String(streams);//转为字符串
					    // The body must be a bare integer; any other text throws
					    // NumberFormatException, caught below, giving 0. A reply of 42 fetches the
					    // language for user 42 and returns 42, while 0 or -1 skip the fetch and
					    // are returned as is.
					    int userid = Integer.parseInt(result);
					    if(userid > 0)getLang(userid);//登录成功查询语言！
					    return Integer.parseInt(result);
				    }
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
	}
	
	/**
	 * 获取学习语言，并保存到用户配置中
	 * @param userId
	 */
	 
	 public static String getLang(int userId){
		    try {
		    	// Plain GET that appends the id to a query string ending in userid=.
		    	URL url= new URL(DATA_URL_LANG_HOST + userId);
				HttpURLConnection urlConn=(HttpURLConnection) url.openConnection();
		        if (urlConn.getResponseCode() == 200) {
			        byte[] streams = readConnection(urlConn);
				    if (streams != null) {
					   String result = new String(streams);
					    // An empty or whitespace-only reply leaves stored settings untouched;
					    // otherwise the same untrimmed reply is written to all three keys, and
					    // commit writes synchronously.
					    if(result != null && !"".equals(result.trim())){
					    	SharedPreferences infoEdit = Utils.context.getSharedPreferences("hj_userinfo", 0);
		    				infoEdit.edit().putString("currentlang", result)
		    					.putString("oldlearnlang", result)
		    					.putString("oldhistorylang", result).commit();
					    }
				    }
		        }
		    } catch (Exception e) {
		    	e.printStackTrace();
			}
		   // Always null; callers see the language only through the preferences.
		   return null;
	 }
	
	/**
	 * 更改设置
	 * action=post_config_lang
	 */
	 public static String updateLang(String userName, String userpwd, String lang){
			try {
			    // Without a connection nothing is sent, and null is returned just the same.
			    if(Utils.hasInternet()){
			    	String urlString = DATA_URL_UPDATELANG_HOST + "&username="+URLEncoder.encode(userName)
			    			+"&userpwd="+ PasswordEncoder.encode(userpwd).substring(8, 24)
			    			+ "&lang="+lang;
			    	URL myUrl = new URL(urlString);
		    		HttpURLConnection conn = (HttpURLConnection)myUrl.openConnection();  
				    //得到输入流 
				    byte[] data = readConnection(conn);
				    // Reading the reply completes the request, but its text is not used.
				    String ret = new String(data,"utf-8");
			    }
			} catch (Exception e) {
				e.printStackTrace();
			}
		   return null;
	 }
	 
	 
	 /**
	  * 反馈结果提交
	  * action=add_comment
		为了用户的输入可以包含中文及网址，username和content使用utf-8进行url编码
	  */
	public static boolean updateFeedback(String username,String sentenceid,String content){
		 
		boolean success = false;
		try {
			if(Utils.hasInternet()){
				// This unencoded query string is only the input to the signature; the form
				// actually sent carries the same fields separately, plus a timestamp that is not
				// part of the signed text.
				StringBuffer sb = new StringBuffer();
				
				sb.append("action=").append("add_comment")
				.append("&username=").append(username)
				.append("&content=").append(content)
				.append("&sentenceid=").append(sentenceid);
				
                HttpPost httppost = new HttpPost(DATA_URL_UPDATEFEEDBACK_HOST);
                List<NameValuePair> list = new ArrayList<NameValuePair>();
                list.add(new BasicNameValuePair("action", "add_comment"));
                list.add(new BasicNameValuePair("username", username));
                list.add(new BasicNameValuePair("sentenceid", sentenceid));
                list.add(new BasicNameValuePair("content", content));
                // Keeps the first ten digits of the millisecond clock: 1234567890123 becomes
                // 1234567890, that is, whole seconds.
                list.add(new BasicNameValuePair("timestamp", (new Date().getTime()+"").substring(0, 10)));
                list.add(new BasicNameValuePair("sig", PasswordEncoder.encode(sb.toString())));
                
                // The form body is UTF-8 encoded, while the signature was computed over the raw,
                // unencoded values.
                httppost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
                HttpClient client = new DefaultHttpClient();
                InputStream result = client.execute(httppost).getEntity().getContent();
                try {
				    byte[] data = readStream(result);
				    String string = new String(data);
					Log.i("==============postLog",string);
				    if(result != null){
				    	String ret = string;
					    if(ret != null){
					    	// Only an exact reply of "1" counts as success; "1\n" or " 1" return
					    	// false.
					    	success = ret.equals("1");
					    	Logger.info("------------success!"+success);
					    }
				    }
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Closing the stream and shutting down the client release the connection
					// whether or not reading succeeded.
					if (result != null) result.close();
					client.getConnectionManager().shutdown();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	   return success;
	}
	
	
	/** Reads the whole answer, then closes its stream and the connection. */
	private static byte[] readConnection(HttpURLConnection conn) throws Exception {
	    // HttpURLConnection throws here for error status codes, and the callers' catch blocks turn
	    // that into their failure value.
	    InputStream is = conn.getInputStream();
	    try {
	        return readStream(is);
	    } finally {
	        is.close();
	        conn.disconnect();
	    }
	}

	private static byte[] readStream(InputStream inputStream) throws Exception {
	    ByteArrayOutputStream oStream = new ByteArrayOutputStream();
	    // Copies in 1024-byte chunks until end of stream; an empty body yields an empty array,
	    // never null.
	    byte[] buffer = new byte[1024];
	    int len = 0;
	    while ((len = inputStream.read(buffer)) != -1) {
	        oStream.write(buffer, 0, len);
	    }
	    oStream.close();
	    return oStream.toByteArray();
	}

}
