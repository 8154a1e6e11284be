/*
 * Static helpers that keep only the digits of a phone number and convert strings to and from
 * boolean, float, int and long. The parsers print any exception and return false or zero instead
 * of throwing, so a caller cannot tell a real "0" from input that failed to parse.
 */
package com.quavivik.common.util;

import android.text.TextUtils;

/**
 * 处理数字的格式化工具类
 */
public class NumberUtils {

	/**
	 * 从字符串中抽取数字作为联系电话号码的数字返回，如“（+86）-153-12345678”<br>
	 * 会被改成String“8615312345678”<br>
	 * 如字符串是null或者空字符串，则该方法会继续返回该null或者空符串
	 * 
	 * @param phoneNum
	 *            要抽取数字的字符串
	 * @return 抽取数字后的String
	 */
	public static String formatPhoneNumber(String phoneNum) {
		if (!TextUtils.isEmpty(phoneNum)) {
			StringBuilder mNumBuilder = new StringBuilder();
			char[] chars = phoneNum.toCharArray();
			for (char c : chars) {
				// Only ASCII digits are kept, so "(+86)-153-1234" becomes "861531234", and a
				// string with no digits becomes "".
				if (c >= '0' && c <= '9') {
					mNumBuilder.append(c);
				}
			}
			phoneNum = mNumBuilder.toString();
		}
		// A null or empty input skips the loop and comes back unchanged.
		return phoneNum;
	}

	/**
	 * 字符串到布尔类型的转换<br>
	 * 当这个字串里面带有true时且是字符串的true或者是忽略大写小写的true时，则结果为true，否则一律结果是false。<br>
	 * 
	 * @param str
	 *            String
	 * @return boolean
	 */
	public static boolean toBoolean(String str) {
		boolean result = false;
		try {
			// parseBoolean does not throw; null or anything other than a case-insensitive "true"
			// gives false.
			result = Boolean.parseBoolean(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * @param str
	 * @return 如果str不能解析为float，会返回0.0f
	 */
	public static float toFloat(String str) {
		float result = 0.0f;
		try {
			// A null argument throws NullPointerException, which is caught here and gives 0.0f.
			result = Float.parseFloat(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * @param str
	 * @return 如果str不能解析为int，会返回0
	 */
	public static int toInt(String str) {
		int result = 0;
		// Decimals such as "3.5" and values past int range such as "2147483648" fail here and give
		// 0.
		try {
			result = Integer.parseInt(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * @param str
	 * @return 如果str不能解析为long，会返回0L
	 */
	public static long toLong(String str) {
		long result = 0;
		try {
			// Input that fails to parse, including values past long range, gives 0.
			result = Long.parseLong(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String toString(boolean b) {
		return String.valueOf(b);
	}

	public static String toString(float f) {
		return String.valueOf(f);
	}

	public static String toString(int i) {
		return String.valueOf(i);
	}

	public static String toString(long l) {
		return String.valueOf(l);
	}
}
