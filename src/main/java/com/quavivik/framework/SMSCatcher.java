/*
 * Pulls a verification code out of recent text messages. start registers a content observer on the
 * SMS provider, and each change it reports runs getSmsFromPhone. That scan reads message bodies
 * newer than the expiry window, newest first, applies the regex and cuts a fixed character range
 * out of the first usable match for the listener. close unregisters the observer that start
 * registered.
 */
package com.quavivik.framework;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信拾取器，用于自动填充短信验证码
 */
@Deprecated
public class SMSCatcher {

	/**
	 * Public and mutable; the short constructor reads it at call time, so a change affects only
	 * catchers created afterwards.
	 */
	public static String DEFAULT_PATTERN = "【示例网】[0-9]{6}";

	private static Uri SMS_URI = Uri.parse("content://sms/");
	/**
	 * Ten minutes in milliseconds (10 * 60 * 1000 = 600000), subtracted from the current time to
	 * bound the query.
	 */
	private static final long DEFAULT_EXPIRE = 10 * 60 * 1000;
	/**
	 * With the default pattern a match is a five-character bracketed prefix plus six digits, 11
	 * characters in all, so substring(5, 11) keeps just the digits.
	 */
	private static int DEFAULT_MATCH_START = 5;
	private static int DEFAULT_MATCH_END = 11;

	public interface OnSMSCatchListener {
		public void onSMSCatchFinished(String catchContent);
	}

	private Context mContext;
	private OnSMSCatchListener mOnSMSCatchListener;
	private String mPattern = DEFAULT_PATTERN;
	private long mExpire = DEFAULT_EXPIRE;
	private int mMatchStart = DEFAULT_MATCH_START;
	private int mMatchEnd = DEFAULT_MATCH_END;

	/**
	 * 默认参数创建
	 * 
	 * @param context
	 * @param catchListener
	 */
	public SMSCatcher(Context context, OnSMSCatchListener catchListener) {
		this(context, catchListener, DEFAULT_PATTERN, DEFAULT_EXPIRE, DEFAULT_MATCH_START, DEFAULT_MATCH_END);
	}

	/**
	 * 完全参数形式，未知的不填写。
	 * 
	 * @param context
	 * @param onSMSCatchListener
	 * @param pattern
	 *            正则表达式，匹配短信内容中的验证码
	 * @param expire
	 *            获取验证码的过期时间
	 * @param matchStart
	 *            验证码起始位置，默认前缀为5个字符所以是5 系统会截取，验证码截取的格式为[matchStart-matchEnd]
	 * @param matchEnd
	 *            验证码结束位置，默认是11 系统会截取，验证码截取的格式为[matchStart-matchEnd]
	 */
	public SMSCatcher(Context context, OnSMSCatchListener onSMSCatchListener, String pattern, long expire, int matchStart, int matchEnd) {
		mContext = context;
		mOnSMSCatchListener = onSMSCatchListener;
		mPattern = pattern;
		mExpire = expire;
		mMatchStart = matchStart;
		mMatchEnd = matchEnd;
	}

	private Handler mHandler = new Handler();
	/**
	 * The Handler belongs to the thread that created this object, so onChange and the listener
	 * calls it leads to run on that thread's looper.
	 */
	private ContentObserver mContentObserver = new ContentObserver(mHandler) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			getSmsFromPhone();
		}
	};

	/**
	 * 注销监听
	 */
	public void close() {
		mContext.getContentResolver().unregisterContentObserver(mContentObserver);
	}

	/**
	 * 查询过期时间内的短信，提取验证码并回调
	 */
	public void getSmsFromPhone() {
		// 初始化查询字段
		String[] columns = { "body" };
		// 初始化根据 时间
		String selection = " date >  " + (System.currentTimeMillis() - mExpire);
		// 实例化内容解析者 对象
		Cursor cursor = mContext.getContentResolver().query(SMS_URI, columns, selection, null, "date desc");
		// A null provider result ends the scan with no callback at all, unlike the empty-string
		// callback below.
		if (cursor == null) {
			return;
		}
		String code = "";
		// 遍历游标
		cursor.moveToFirst();
		// Rows come sorted by date descending, so the newest matching message wins and the loop
		// stops there.
		while (!cursor.isAfterLast()) {
			// 获取短信内容
			String body = cursor.getString(0);// 0 代表 cursor 0号位置的 body 字段的内容
			Pattern codePat = Pattern.compile(mPattern);
			if (!TextUtils.isEmpty(body)) {
				Matcher matcher = codePat.matcher(body);
				if (matcher.find()) {
					String tmp = matcher.group();
					if (TextUtils.isEmpty(tmp)) {
						cursor.moveToNext();
						continue;
					}
					// Skips matches too short for the range; a 9-character match with end 11 would
					// make substring throw, so that row is passed over.
					if (!(mMatchStart >= 0 && mMatchEnd <= tmp.length())) {
						cursor.moveToNext();
						continue;
					}
					code = tmp.substring(mMatchStart, mMatchEnd);
					if (mOnSMSCatchListener != null) {
						mOnSMSCatchListener.onSMSCatchFinished(code);
					}
					break;
				}
			}
			cursor.moveToNext();
		}
		// When no code was extracted, the listener is still called, with an empty string.
		if (TextUtils.isEmpty(code)) {
			if (mOnSMSCatchListener != null) {
				mOnSMSCatchListener.onSMSCatchFinished(code);
			}
		}
		cursor.close();
	}

	public void start() {
		mContext.getContentResolver().registerContentObserver(SMS_URI, true, mContentObserver);

	}
}
