/*
 * Formats a date with the given pattern, building a new formatter per call; returns null if
 * formatting throws, while an invalid pattern throws from the constructor.
 */
package com.obretia.app.dailysentence.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtil
{
	public static String formatDate(Date date, String pattern)
	{
		String resultDate = null;
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
		try {
			resultDate = dateFormat.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultDate;
	}
}
