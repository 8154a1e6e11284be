/*
 * Collects assorted helpers for the app: broadcast action names, a static list of open activities
 * that can all be finished at once, and network and storage checks. It also covers HTTP download
 * into streams and files, date string conversion, a shortened MD5 hex and category-name lookup.
 * isNetworkAvailable depends on appContext being set first. openUrlStream returns a stream that
 * the two save methods can write to disk by copying into a temporary file and renaming it into
 * place.
 */
package com.obretia.app.dailysentence.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import com.quavivik.common.util.FileUtils;

public class SentenceUtils {

	/**
	 * Intent action strings; the exact text, including any trailing space, is what senders and
	 * receivers have to match.
	 */
	public static String learnAction = "com.obretia.app.dailysentence.fresh.learn";
	public static String historyToLearnAction = "com.obretia.app.dailysentence.historyToLearnBC ";
	public static String pickTileAction = "com.obretia.app.dailysentence.to.picktile";
	public static String playLearnAction  = "audio.obretia.app.dailysentence.play.learn";
	public static String toMyAction = "com.obretia.app.dailysentence.to.my";
	public static String mainTabLearnBcAction  = "com.obretia.app.dailysentence.maintab.for.learnbc";
	public static String languageChangedAction = "com.obretia.app.dailysentence.LanguageChanged ";
	public static String flashUserDataChangedAction = "com.obretia.app.dailysentence.FlashUserDataChanged ";

	public static String leaveLearnAction = "com.obretia.app.dailysentence.LeaveLearn";
	public static String leaveSentenceHistoryAction = "com.obretia.app.dailysentence.LeaveSentenceHistroy";
	public static String leaveClassifyAction = "com.obretia.app.dailysentence.LeaveClassify";
	public static String toLearnAction = "com.obretia.app.dailysentence.ToLearn";
	public static String toSentenceHistoryAction = "com.obretia.app.dailysentence.ToSentenceHistroy";
	public static String toClassifyAction = "com.obretia.app.dailysentence.ToClassify";
	
	/**
	 * Must be set before isNetworkAvailable is called, since that method passes it straight to
	 * getNetworkInfo.
	 */
	public static Context appContext = null;
	/**
	 * Activities in registration order; registerActivity skips duplicates so each one is finished
	 * only once.
	 */
	public static List<Activity> activities = new ArrayList<Activity>();
	
	public static void registerActivity(Activity activity) {
		
		if (!activities.contains(activity))
			activities.add(activity);
		
	}
	
	public static void unregisterActivity(Activity activity) {
			
		activities.remove(activity);
		
	}
	public static void finishAllActivities() {
		
		if(!activities.isEmpty()) {
			
			// Every registered activity is asked to finish, then the list is emptied so later
			// registrations start fresh.
			for(Activity activity : activities) 
				activity.finish();	
	
			activities.clear();
		}
	}
	

	public static NetworkInfo getNetworkInfo(Context context) {        
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);        
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();        
		// null means no usable connection, whether none is active or the active one is
		// unavailable.
		if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
			return null;		
		} else {	
			return activeNetInfo;	
		}	
	}

	/**
	 * 
	 * 判断时间是否还没到
	 */
	public static Boolean isDateInFuture(String strDate) {
		// Starts true, so a string that fails to parse counts as still in the future.
		Boolean result = true;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		try {
			Date now = new Date();
			Date date = sdf.parse(strDate);
			// The parsed date is local midnight, so a string for today already counts as past and
			// gives false; only a later day gives true.
			if (now.getTime() < date.getTime()) {
				result = true;
				return result;
			}
			if (now.getTime() >= date.getTime()) {
				result = false;
				return result;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return result;
		}

		return result;
	}

	public static InputStream openUrlStream(String url) throws IOException {  	   	
		InputStream stream = null;	
		try { 	
        	// Only a 200 reply returns the entity stream, which the caller must close; other
        	// status codes shut the client down and return null.
        	HttpClient httpClient = createHttpClient("UTF-8");
        	HttpGet httpget = new HttpGet(url);
        	httpget.addHeader("referer", "www.sentence-app.example");
        	HttpResponse response = httpClient.execute(httpget); 
        	
        	//如果服务器成功地返回响应
        	if(response.getStatusLine().getStatusCode() == 200){ 
        		//获取服务器响应内容
        		stream = response.getEntity().getContent();
        	} else {
        		httpClient.getConnectionManager().shutdown();
        	}
        } 
        catch (IllegalArgumentException e) {
        	// HttpGet无法解析地址时改用HttpURLConnection
        	URL aURL;
			// HttpGet rejects strings that are not valid URIs with IllegalArgumentException, and
			// java.net.URL accepts more forms. An IOException from this fallback leaves the method
			// instead of being caught.
			aURL = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) aURL.openConnection(); 
			stream = conn.getInputStream(); 
        } catch (IOException e) {
        	e.printStackTrace();
        } catch (Exception e) {
        	// Any other failure is printed and null is returned.
        	e.printStackTrace();
        } 
		return stream;
    }

	/**
	 * Writes to tmpFile first, then renames it onto file. Returns file's path, or null when the
	 * copy or the rename failed. The input stream is closed only on success.
	 */
	public static String saveStreamToFile(InputStream stream, File tmpFile,
			File file) {
		FileOutputStream output = null;
		boolean saved = false;
		try {
			output = new FileOutputStream(tmpFile);

			byte[] buff = new byte[1024 * 8];
			int len = 0;
			while ((len = stream.read(buff)) > 0) {
				output.write(buff, 0, len);
			}

			output.close();
			// Closing first ensures all bytes are written out before the rename. renameTo returns
			// false rather than throwing, which leaves saved false and the temp file in place.
			saved = tmpFile.renameTo(file);

			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			FileUtils.close(output);
		}

		return saved ? file.getAbsolutePath() : null;
	}

	/**
	 * Same temp-then-rename copy with a 1 KB buffer; a failed copy or rename throws. streamIn is
	 * left open for the caller.
	 */
	public static void saveStreamViaTempFile(InputStream streamIn,
			File fileResult, File fileTemp) throws IOException {
		int bytesRead = 0;
		int bytesWrite = 0;
		byte[] buffer = new byte[1024];

		FileOutputStream out = null;
		try {
			out = new FileOutputStream(fileTemp);

			while ((bytesRead = streamIn.read(buffer)) > 0) {
				out.write(buffer, 0, bytesRead);
				bytesWrite += bytesRead;
			}

			out.close();
			// A failed rename is turned into an IOException so the caller sees it like a copy
			// error.
			if (!fileTemp.renameTo(fileResult)) {
				throw new IOException("rename failed: " + fileResult);
			}

		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			FileUtils.close(out);
		}
	}

	public static String appendQuote(Double fee) {
		// Example: 12.5 gives 12.5' and a null fee gives null'.
		return fee + "'";
	}

	public static boolean isNetworkAvailable() {
		return getNetworkInfo(appContext) != null;
	}

	/**
	 * An MD5 digest is 16 bytes, or 32 hex digits, and substring(8, 24) keeps the middle 16. The
	 * string is encoded with the platform default charset. Any failure, null input included,
	 * yields an empty string.
	 */
	public static String md5Hex16(String strToEncrypt) {
		String result = "";

		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(strToEncrypt.getBytes());
			result = toHexString(md.digest());
			result = result.substring(8, 24);
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * 功能：将字节流转换为十六进制表示形式
	 */
	private static String toHexString(byte[] tmp) {
		StringBuffer sb = new StringBuffer(tmp.length * 2);
		for (int i = 0; i < tmp.length; i++) {
			// High nibble first, in lowercase digits: byte 0x3A gives 3a. Masking before the shift
			// keeps negative bytes such as 0xFF from sign-extending, so they give ff.
			sb.append(Character.forDigit((tmp[i] & 0xF0) >> 4, 16));
			sb.append(Character.forDigit(tmp[i] & 0x0F, 16));
		}
		return sb.toString();
	}

	/**
	 * 判断SDCARD是否已挂载
	 * 
	 * @return boolean
	 */
	public static boolean isExternalStorageMounted() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			return true;
		else
			return false;
	}
	
    public static DefaultHttpClient createHttpClient(String dummyEncoding) {

        BasicHttpParams mHttpParams = new BasicHttpParams();
        // Connection and read timeouts are 20 seconds each and the socket buffer is 8 KB;
        // redirects are followed and requests carry a fixed desktop Firefox user agent.
        HttpConnectionParams.setConnectionTimeout(mHttpParams, 20000);
        HttpConnectionParams.setSoTimeout(mHttpParams, 20000);
        HttpConnectionParams.setSocketBufferSize(mHttpParams, 8192);
        HttpClientParams.setRedirecting(mHttpParams, true);
        final String userAgent = "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6";
        HttpProtocolParams.setUserAgent(mHttpParams, userAgent);

        DefaultHttpClient mDefaultHttpClient = new DefaultHttpClient(mHttpParams);
        return mDefaultHttpClient;
    }
    
    public static String getTodayDateString() {
    	
    	SimpleDateFormat sdfFormat = new SimpleDateFormat("yyyyMMdd");
    	return sdfFormat.format(new Date());
    }
	
    /**
     * Converts yyyyMMdd to yyyy-MM-dd; null means today, and text that does not parse comes back
     * unchanged.
     */
    public static String toDashedDate(String originDate) {
    	
    	String result = originDate;
    	
    	if (null == result)
    		result = getTodayDateString();
    	
    	SimpleDateFormat sdfDateFormatTo = new SimpleDateFormat("yyyy-MM-dd");
    	SimpleDateFormat sdfDateFormatFrom = new SimpleDateFormat("yyyyMMdd");
    	try {
			result = sdfDateFormatTo.format(sdfDateFormatFrom.parse(result));
		} catch (Exception e) {			
		}
    	
    	return result;
    }
    
    public static int getClassifyId(String cate) {
    	
    	int classifyId = 0;
    	
    	if(cate!=null)
    	{
    		// The single-argument URLDecoder.decode uses the platform default charset.
    		cate = URLDecoder.decode(cate);
    		Logger.log("根据cate获得classifyid————:"+cate);
    		// Nine fixed category names map to ids 2 to 10; null or any other name gives 0.
    		if("初级口语".equals(cate))
    			classifyId = 2;
    		else if("名言佳句".equals(cate))
    			classifyId = 3;
    		else if("商务口语".equals(cate))
    			classifyId = 4;
    		else if("生活口语".equals(cate))
    			classifyId = 5;
    		else if("经典台词".equals(cate))
    			classifyId = 6;
    		else if("名人名言".equals(cate))
    			classifyId = 7;
    		else if("日常口语".equals(cate))
    			classifyId = 8;
    		else if("商务会话".equals(cate))
    			classifyId = 9;
    		else if("俗语谚语".equals(cate))
    			classifyId = 10;
    	}
		return classifyId;
    }
    
    public static String replaceIdeographicSpaces(String text) {

    	// The pattern is the full-width ideographic space U+3000, and each one becomes an ASCII
    	// space. Null text throws NullPointerException from matcher.
    	Pattern patternIdeographicSpace = Pattern.compile("　");	
		Matcher matcherIdeographicSpace = patternIdeographicSpace.matcher(text);

		return matcherIdeographicSpace.replaceAll(" ");
    }

}
