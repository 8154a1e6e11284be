/*
 * Collects app-wide helpers: action name strings, a static activity list for closing every screen
 * at once, network and storage checks, date string conversion, and stream-to-file copying. It also
 * has an HTTP fetch built on a preconfigured Apache client, a shortened MD5 hash, login clearing,
 * dialogs and input length checks. Most methods are independent. hasInternet depends on the static
 * context field being set first, and getInputStreamFromUrl builds its client through
 * getDefaultHttpClient.
 */
package com.obretia.app.dailysentence.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;

import com.obretia.app.dailysentence.config.AppContent;
import com.obretia.app.dailysentence.util.Logger;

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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import com.quavivik.common.util.FileUtils;

public class Utils {
	public static String FreshLearn = "com.obretia.app.dailysentence.fresh.learn";
	public static String historyToLearnBC = "com.obretia.app.dailysentence.historyToLearnBC ";
	public static String ToPickTile = "com.obretia.app.dailysentence.to.picktile";
	public static String AudioPlay = "audio.obretia.app.dailysentence.play.learn";
	public static String ToMy = "com.obretia.app.dailysentence.to.my";
	public static String MainTabForLearnBC = "com.obretia.app.dailysentence.maintab.for.learnbc";
	public static String LanguageChanged = "com.obretia.app.dailysentence.LanguageChanged ";
	public static String FlashUserDataChanged = "com.obretia.app.dailysentence.FlashUserDataChanged ";
	public static String LeaveLearn = "com.obretia.app.dailysentence.LeaveLearn";
	public static String LeaveSentenceHistroy = "com.obretia.app.dailysentence.LeaveSentenceHistroy";
	public static String LeaveClassify = "com.obretia.app.dailysentence.LeaveClassify";
	public static String ToLearn = "com.obretia.app.dailysentence.ToLearn";
	public static String ToSentenceHistroy = "com.obretia.app.dailysentence.ToSentenceHistroy";
	public static String ToClassify = "com.obretia.app.dailysentence.ToClassify";

	/**
	 * Must be assigned before hasInternet is called, since that method passes it to checkInternet
	 * without a check.
	 */
	public static Context context = null;// 返回上下文
	/**
	 * Holds the open activities so removeAllActivity can finish them together; entries stay until
	 * removeActivity or removeAllActivity drops them.
	 */
	public static List<Activity> listActivities = new ArrayList<Activity>();

	/**
	 * 添加activity到list
	 */
	public static void addActivity(Activity ac) {
		// Skips an activity already in the list, so registering one twice does not make it finish
		// twice.
		if (!listActivities.contains(ac)) {
			listActivities.add(ac);
		}
	}

	/**
	 * 退出全部的activity
	 */
	public static void removeAllActivity() {
		if (!listActivities.isEmpty()) {
			for (Activity activity : listActivities) {
				activity.finish();
			}
			// Cleared after the loop rather than inside it, since removing from the list while
			// iterating it would throw ConcurrentModificationException.
			listActivities.clear();
		}
	}

	/**
	 * 是否有网络
	 * 
	 * @return
	 */
	public static boolean hasInternet() {
		NetworkInfo netWorkInfo = checkInternet(context);
		if (netWorkInfo != null) {
			return true;
		}
		return false;
	}

	/**
	 * 判断SD卡是否存在
	 * 
	 * @return
	 */
	public static boolean getSDCardExist() {
		String sDStateString = Environment.getExternalStorageState();
		if (sDStateString.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取当前日期
	 * 
	 * @return
	 */
	public static String getNowDate() {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");// 设置日期格式
		Date date = new Date();
		return df.format(date);
	}

	/**
	 * 日期比较
	 */
	public static Boolean compare_date(String selectDate) {

		// Parses the yyyy-MM-dd string as the start of that day in the default time zone, so the
		// result is true only when that day has not yet begun: today gives false, tomorrow gives
		// true. A string that fails to parse also yields true.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try {

			Date dt1 = new Date();
			Date dt2 = df.parse(selectDate);

			if (dt1.getTime() < dt2.getTime()) {
				return true;
			} else if (dt1.getTime() >= dt2.getTime()) {
				return false;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return true;
	}

	/**
	 * 从list中移除指定的activity
	 */
	public static void removeActivity(Activity ac) {

		listActivities.remove(ac);
	}

	/**
	 * 跳转至设置中用户反馈页面
	 * 
	 * @param context
	 */
	public static void goFeedbackPage(Context context) {
		Uri uri = Uri.parse(AppContent.feedbackUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(intent);
	}

	/**
	 * 时间显示格式
	 * 
	 * @param time
	 * @return
	 */
	public static String getFormatTime(Double time) {
		return time + "'";
	}

	/**
	 * 创建MP3文件
	 * 
	 * @param in
	 * @param tempFile
	 * @param newFile
	 * @return
	 */
	public static String createMp3File(InputStream in, File tempFile,
			File newFile) {
		FileOutputStream fos = null;
		try {
			// The stream is first copied to tempFile in 8 KB chunks and only then renamed to
			// newFile, so newFile appears only after a complete copy; newFile's path is returned
			// even when copying or renaming failed.
			fos = new FileOutputStream(tempFile);
			byte[] buffer = new byte[8 * 1024];
			int count = 0;
			while ((count = in.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			fos.close();
			tempFile.renameTo(newFile);
			in.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			FileUtils.close(fos);
			FileUtils.close(in);
		}
		return newFile.getAbsolutePath();
	}

	/**
	 * 保存到disc
	 * 
	 * @param is
	 * @param tempFile
	 * @param newFile
	 */
	public static void saveToDiskCache(InputStream is, File tempFile,
			File newFile) {
		FileOutputStream fileOutputStream = null;
		try {
			// Copies into newFile and then renames it to tempFile; the input stream is not closed
			// here, so the caller still owns it.
			fileOutputStream = new FileOutputStream(newFile);
			byte[] buf = new byte[1024];
			int len = 0;
			int loadProgress = 0;
			while ((len = is.read(buf)) > 0) {
				fileOutputStream.write(buf, 0, len);
				loadProgress += len;
			}
			fileOutputStream.close();
			newFile.renameTo(tempFile);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			FileUtils.close(fileOutputStream);
		}
	}

	/**
	 * 得到DefaultHttpClient
	 * 
	 * @param encoder
	 * @return
	 */
	public static DefaultHttpClient getDefaultHttpClient(final String encoder) {

		final HttpParams params = new BasicHttpParams();
		// Connect and read timeouts are both 20 seconds, redirects are followed and a fixed
		// desktop user-agent string is sent with every request.
		HttpConnectionParams.setConnectionTimeout(params, 20000);
		HttpConnectionParams.setSoTimeout(params, 20000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		HttpClientParams.setRedirecting(params, true);
		final String agent = "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6";
		HttpProtocolParams.setUserAgent(params, agent);
		return new DefaultHttpClient(params);
	}

	/**
	 * MD5加密算法
	 * 
	 * @param val
	 * @return
	 */
	public static String MD5(String val) {

		String result = "";
		try {
			final MessageDigest md5 = MessageDigest.getInstance("MD5");

			md5.update(val.getBytes());

			final byte[] m = md5.digest();// 加密

			// toHex yields 32 hex digits for the 16-byte digest, and only the 16 from index 8 to
			// 24 are kept. The bytes come from the platform default charset. Any failure,
			// including a null input, returns an empty string.
			result = Utils.toHex(m).substring(8, 24);
		} catch (Exception e) {

			result = "";
		}
		return result;
	}

	/**
	 * 功能：转换为十六进制
	 * 
	 * @param buffer
	 * @return
	 */
	private static String toHex(byte buffer[]) {

		final StringBuffer sb = new StringBuffer(buffer.length * 2);
		for (int i = 0; i < buffer.length; i++) {
			// Masking with 240 and 15 splits the byte into high and low nibbles without sign
			// extension: byte -1 (0xFF) gives 15 and 15, written as ff.
			sb.append(Character.forDigit((buffer[i] & 240) >> 4, 16));
			sb.append(Character.forDigit(buffer[i] & 15, 16));
		}

		return sb.toString();
	}

	/**
	 * 退出登录
	 * 
	 * @param con
	 */
	public static void logoutHJ(Context con) {

		SharedPreferences mShare = con.getSharedPreferences("hj_userinfo",
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = mShare.edit();
		// Blanks only the pwd and login_success entries; other stored user info is kept.
		editor.putString("pwd", "").putString("login_success", "").commit();
	}

	/**
	 * 建立loading圈圈
	 * 
	 * @return
	 */
	public static ProgressDialog createLoadingDialog(Context con,
			CharSequence loadingMsg) {
		// Returned without being shown; the caller is responsible for show and dismiss.
		ProgressDialog mProgressDialog = new ProgressDialog(con);
		mProgressDialog.setMessage(loadingMsg);
		mProgressDialog.setIndeterminate(true);
		return mProgressDialog;
	}

	/**
	 * 提示框
	 * 
	 * @param con
	 * @param msg
	 */
	public static void showAlertDialog(Context con, String msg) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(con);

		alertDialog.setTitle("提示").setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				});

		alertDialog.show();
	}

	/**
	 * 判断网络连接
	 * 
	 * @param context
	 * @return
	 */
	public static NetworkInfo checkInternet(Context context) {

		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		// Returns null both when no network is active and when the active one reports it is
		// unavailable, so callers need only a null check.
		if (null == networkInfo || !networkInfo.isAvailable()) {
			networkInfo = null;
		}
		return networkInfo;
	}

	/**
	 * 通过URL得到inputStream
	 * 
	 * @param url
	 * @return
	 * @throws Exception
	 */
	public static InputStream getInputStreamFromUrl(String url)
			throws Exception {

		InputStream in = null;
		try {
			HttpClient client = Utils.getDefaultHttpClient("UTF-8");
			HttpGet get = new HttpGet(url);
			get.addHeader("referer", "www.referer.example");
			HttpResponse response = client.execute(get);
			// Only a 200 status yields a stream; any other status leaves in null.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				in = entity.getContent();
			}
		} catch (IllegalArgumentException e) {

			// url中有特殊字符
			URL urlTryAgain = new URL(url);
			// Reached when HttpGet rejects the URL string. This HttpURLConnection retry is outside
			// the other catches, so its exceptions reach the caller instead of producing null.
			HttpURLConnection urlConn = (HttpURLConnection) urlTryAgain
					.openConnection();
			in = urlConn.getInputStream();
		} catch (IOException e) {
			// Other I/O and runtime failures are logged and the method returns null.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return in;
	}

	public static String dateFormat(String date) {
		if (date == null) {
			date = getNowDate();
		}
		// Converts yyyyMMdd into yyyy-MM-dd, using today when date is null; if parsing fails the
		// input is returned unchanged.
		String dates = date;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		try {
			Date date1 = format.parse(date);
			dates = df.format(date1);
		} catch (Exception e) {

		}
		return dates;
	}

	public static int getClassifyIdByCate(String cate) {
		if (cate != null) {
			// Decodes URL escapes first, then maps nine fixed category names to ids 2 through 10;
			// null or any other name gives 0.
			String decode = URLDecoder.decode(cate);
			Logger.info("根据cate获得classifyid————:" + decode);
			if ("初级口语".equals(decode))
				return 2;
			if ("名言佳句".equals(decode))
				return 3;
			if ("商务口语".equals(decode))
				return 4;
			if ("生活口语".equals(decode))
				return 5;
			if ("经典台词".equals(decode))
				return 6;
			if ("名人名言".equals(decode))
				return 7;
			if ("日常口语".equals(decode))
				return 8;
			if ("商务会话".equals(decode))
				return 9;
			if ("俗语谚语".equals(decode))
				return 10;
		}
		return 0;
	}

	/**
	 * 用户名判断 <br>
	 * 2-12位字符
	 * 
	 * @param resname
	 * @return
	 */
	public static Boolean CheckResname(String resname) {
		Boolean retime = false;
		// Length bounds are inclusive, so 2 and 12 characters both pass; a null name throws
		// NullPointerException.
		int p = resname.length();
		if (p >= 2 && p <= 12) {
			retime = true;
		}
		return retime;
	}

	/**
	 * 密码判断 <br>
	 * 5-12位字符
	 * 
	 * @param respsw
	 * @return
	 */
	public static Boolean CheckRespsw(String respsw) {
		Boolean retime = false;
		// Inclusive bounds of 5 to 12 characters; a null password throws NullPointerException.
		int p = respsw.length();
		if (p >= 5 && p <= 12) {
			retime = true;
		}
		return retime;
	}

	/**
	 * 将全角空格替换为半角空格
	 * 
	 * @param str
	 * @return
	 */
	public static String ChangeQB(String str) {

		// Matches U+3000, the ideographic space, and replaces every occurrence with an ASCII
		// space.
		Pattern p0 = Pattern.compile("\u3000");
		Matcher m0 = p0.matcher(str);
		return (m0.replaceAll(" "));
	}
}
