package com.quavivik.common.util;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * All methods are static and build a fresh SimpleDateFormat or Calendar on each call, so no
 * formatter state is shared between threads. Unless a locale is given, patterns use the default
 * locale and time zone.
 */
public final class DateUtil {
	/**
	 * 返回参数date指定的日期的下一天
	 * 
	 * @param date
	 *            基准日期时间Date型
	 * @return 参数date指定的日期的下一天时间
	 */
	public static Date addAday(Date date) {
		Calendar calen = new GregorianCalendar();
		calen.setTime(date);
		calen.add(Calendar.DAY_OF_MONTH, 1);
		return calen.getTime();
	}

	/**
	 * 得到字符串基准日期的相对日期
	 * 
	 * @param date
	 *            基准日期
	 * @param days
	 *            偏移天数
	 * @return 得到字符串基准日期的相对日期
	 */
	public static String addDays(String date, int days) {
		Date baseDate = getStringDateToDate(date);
		Date afterDate = addDays(baseDate, days);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(afterDate).trim();
	}

	/**
	 * 得到字符串基准日期的相对日期
	 * 
	 * @param date
	 *            基准日期
	 * @param days
	 *            偏移天数
	 * @param spliter
	 *            日期的格式
	 * @return 得到字符串基准日期的相对日期
	 */
	public static String addDays(String date, int days, String spliter) {
		// Unlike the two-argument overload, any parse or format failure is swallowed here, and an
		// empty string is returned.
		String afterDate = "";
		try {
			Date baseDate = getStringDateToDate(date);
			Date afDate = addDays(baseDate, days);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy" + spliter + "MM" + spliter + "dd");
			afterDate = sdf.format(afDate).trim();
		} catch (Exception e) {
		}
		return afterDate;
	}

	/**
	 * 得到字符串基准日期的相对日期
	 * 
	 * @param date
	 *            基准日期
	 * @param days
	 *            偏移天数
	 * @param spliter
	 * @return 得到字符串基准日期的相对日期
	 */
	public static String addDays(Date date, int days, String spliter) {
		Date afterDate = addDays(date, days);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy" + spliter + "MM" + spliter + "dd");
		return sdf.format(afterDate).trim();
	}

	/**
	 * 取得以基准日期date之后days天的日期（并非基准日期日）。<br>
	 * 例：<br>
	 * 基准日期为Date("2010-01-01 12:00:00")， days = 3<br>
	 * 结果返回Date("2010-01-04 12:00:00")。
	 * 
	 * @param date
	 *            基准日期时间
	 * @param days
	 *            指定之后的天数（可为负）
	 * @return 指定之后的日期时间Date型
	 */
	public static Date addDays(Date date, int days) {
		Calendar calen = new GregorianCalendar();
		calen.setTime(date);
		// Adding to DAY_OF_MONTH rolls over month and year and keeps the time of day: 2010-01-30
		// plus 3 gives 2010-02-02. Negative values move backwards.
		calen.add(Calendar.DAY_OF_MONTH, days);
		return calen.getTime();
	}

	/**
	 * <p>
	 * convert the date string to date object
	 * </p>
	 * 
	 * @param dateString
	 *            the date string
	 * @param formater
	 *            the date format
	 * @return the data date object return null if any exception
	 */
	public static Date convert2Date(String dateString, String formater) {
		SimpleDateFormat formatter;
		formatter = new SimpleDateFormat(formater);
		Date d = null;
		try {
			// The formatter is lenient by default, so out-of-range fields roll over rather than
			// fail. Only a ParseException yields null.
			d = formatter.parse(dateString);
		} catch (ParseException e) {
			// ignore
		}
		return d;
	}

	/**
	 * 返回输入日期差值（输入日期1-输入日期2）， 单位：毫秒
	 * 
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static long difference(Date date1, Date date2) {
		return date1.getTime() - date2.getTime();
	}

	/**
	 * 返回dateString日期差值，单位：天
	 *
	 * @param endDate
	 *            String
	 * @return long constrain
	 */
	public static long differenceDays(String beginDate, String endDate) {
		// Both inputs are cut to midnight first, so the result counts calendar days. The sign is
		// begin minus end: ("2010-01-01", "2010-01-04") gives -3. Any failure also yields 0, the
		// same as equal dates.
		long days = 0;
		try {
			Date b = getStringDateToDate(beginDate);
			Date e = getStringDateToDate(endDate);
			Calendar c1 = new GregorianCalendar();
			c1.setTime(b);
			Calendar c2 = new GregorianCalendar();
			c2.setTime(e);
			days = differenceInDays(c1, c2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return days;
	}

	/**
	 * 返回date1-date2所间隔的天数
	 * 
	 * @param date1
	 *            日期1
	 * @param date2
	 *            日期2
	 * @return date1-date2所间隔的天数，负数表示date1小于date2
	 */
	public static long differenceInDays(Calendar date1, Calendar date2) {
		Date da1 = date1.getTime();
		Date da2 = date2.getTime();
		// Integer division truncates toward zero: 2010-01-01 12:00 minus 2010-01-04 02:00 is -62
		// hours, about -2.58 days, giving -2. The divisor 86,400,000 still fits in an int.
		long i = (da1.getTime() + date1.get(Calendar.ZONE_OFFSET) + date1.get(Calendar.DST_OFFSET))
				- (da2.getTime() + date2.get(Calendar.ZONE_OFFSET) + date2.get(Calendar.DST_OFFSET));
		return i / (1000 * 60 * 60 * 24);
	}

	public static String formatDateLongToString(Long millis) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(new Date(millis));
	}

	/**
	 * 根据时间字符串格式化成Long型时间
	 * 
	 * @param dateString
	 *            格式为yyyy-MM-dd HH:mm:ss的时间字符串
	 * @return 成功返回Long型时间，发生异常返回0
	 */
	public static long formatDateStringToLong(String dateString) {
		long result = 0;
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			result = df.parse(dateString).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * DateFormat : 时间字符串格式
	 * 
	 * @param dateString
	 *            时间字符串
	 * @param dateInputFormat
	 *            时间字符串格式
	 * @return long值Unix时间
	 */
	public static long formatDateStringToLong(String dateString, String dateInputFormat) {
		// A custom pattern is parsed with Locale.CHINA. If parsing fails, the default "yyyy-MM-dd
		// HH:mm:ss" pattern is tried, so a string that fits neither returns 0.
		if (TextUtils.isEmpty(dateInputFormat)) {
			return formatDateStringToLong(dateString);
		} else {
			DateFormat df = new SimpleDateFormat(dateInputFormat, Locale.CHINA);
			try {
				return df.parse(dateString).getTime();
			} catch (ParseException e) {
                return formatDateStringToLong(dateString);
			}
		}

	}

	/**
	 * 将String类型时间转化为Date类型时间
	 * 
	 * @param strTime
	 *            String类型时间
	 * @return Date类型时间
	 */
	public static Date formatLongDate(String strTime) {
		Date tpTime = null;
		// A null or non-numeric string yields null. Numeric strings are taken as milliseconds
		// since the epoch.
		if (strTime != null) {
			try {
				Long timeLong = Long.parseLong(strTime);
				tpTime = new Date(timeLong);
			} catch (Exception e) {
			}
		}
		return tpTime;
	}

	/**
	 * 取得当前时间
	 *
	 * @return HH:mm:ss型当前时间字符串
	 */
	public static String getCurrentTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		return sdf.format(new Date()).trim();
	}

	/**
	 * 从日期时间截取日期
	 * 
	 * @param strDateTime
	 *            日期
	 * @return 日期
	 */
	public static String getDateDay(String strDateTime) {
		// Tokens are split on "-" and the space before the time, so "2010-01-01 10:00:00" gives
		// "01". Fewer than three tokens throws NoSuchElementException.
		StringTokenizer t = new StringTokenizer(strDateTime, "- ");
		t.nextToken();
		t.nextToken();
		return t.nextToken();
	}

	/**
	 * 从日期时间截取月份
	 * 
	 * @param strDateTime
	 *            日期
	 * @return 月份
	 */
	public static String getDateMonth(String strDateTime) {
		StringTokenizer t = new StringTokenizer(strDateTime, "-");
		t.nextToken();
		return t.nextToken();
	}

	/**
	 * 取得当前日期
	 * 
	 * @param spliter
	 *            日期分隔符号
	 * @return 格式为yyyy{spliter}MM{spliter}dd型当前日期字符串
	 */
	public static String getDateString(String spliter) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy" + spliter + "MM" + spliter + "dd");
		return sdf.format(new Date()).trim();
	}

	/**
	 * 取得参考日期
	 * 
	 * @param date
	 *            参考日期时间
	 * @param spliter
	 *            日期分隔符号
	 * @return 格式为yyyy{spliter}MM{spliter}dd型当前日期字符串
	 */
	public static String getDateString(Date date, String spliter) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy" + spliter + "MM" + spliter + "dd");
		return sdf.format(date).trim();
	}

	/**
	 * 取得参考日期时间
	 * 
	 * @param objDate
	 *            参考日期
	 * @return 格式为yyyy-MM-dd HH:mm:ss型当前日期字符串
	 */
	public static String getDateTimeString(Date objDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(objDate).trim();
	}

	/**
	 * 分解一个日期时间字符串，返回其日期部分<br>
	 * 例： 10:00:00 -> 10:00:00<br>
	 * 2010-01-01 10:00:00 -> 2010-01-01
	 * 
	 * @param strDateTime
	 *            日期时间字符串
	 * @return 返回date字串表示的日期
	 */
	public static String getDateValue(String strDateTime) {
		strDateTime = strDateTime.trim();
		int pos = strDateTime.indexOf(" ");
		// Requiring pos > 0 on the trimmed string means a time-only value like "10:00:00" comes
		// back unchanged.
		if (pos > 0) {
			return strDateTime.substring(0, pos).trim();
		} else {
			return strDateTime;
		}
	}

	/**
	 * 从日期时间截取年度
	 * 
	 * @param strDateTime
	 *            日期
	 * @return 年度
	 */
	public static String getDateYear(String strDateTime) {
		StringTokenizer t = new StringTokenizer(strDateTime, "-");
		return t.nextToken();
	}

	/**
	 * 取得当前日期的天
	 * 
	 * @return 格式为dd日型当前天字符串
	 */
	public static String getDay() {
		SimpleDateFormat format = new SimpleDateFormat("dd日");
		return format.format(new Date()).trim();
	}

	/**
	 * 取得参考日期的天
	 * 
	 * @param date
	 *            参考日期
	 * @return 格式为dd日型天字符串
	 */
	public static String getDay(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("dd日");
		return format.format(date).trim();
	}

	/**
	 * 取得一个字符型日期表示其今天是周几
	 * 
	 * @param date
	 *            字符型日期date，包括"yyyy-MM-dd"和"yyyy-MM-dd HH:mm:ss"两种格式
	 * 
	 * @return 周几（0表示周日，1表示周一，以此类推），date不能转化异常时返回-1
	 */
	public static int getDayOfWeek(String date) {
		if ((date != null) && !date.equals("")) {
			// The full-time parser is chosen only when a space comes after the first character and
			// a colon is present. Anything else is parsed as a plain "yyyy-MM-dd" date.
			if (date.trim().indexOf(" ") > 0 && date.indexOf(":") > 0) {
				return getDayOfWeekFullTime(date);
			} else {
				return getDayOfWeekNoTime(date);
			}
		} else {
			return -1;
		}
	}

	/**
	 * 取得一个字符型日期表示其今天是周几
	 * 
	 * @param fullTimeDate
	 *            "yyyy-MM-dd HH:mm:ss"格式的字符型日期
	 * 
	 * @return 周几（0表示周日，1表示周一，以此类推），date不能转化异常时返回-1
	 */
	public static int getDayOfWeekFullTime(String fullTimeDate) {
		try {
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = new Date();
			date = formatter.parse(fullTimeDate);
			cal.setTime(date);

			// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives 0 to 6 with Sunday as
			// 0.
			return cal.get(Calendar.DAY_OF_WEEK) - 1;
		} catch (ParseException e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * 取得一个字符型日期表示其今天是周几
	 * 
	 * @param fullTimeDate
	 *            "yyyy-MM-dd"格式的字符型日期date
	 * 
	 * @return 周几（0表示周日，1表示周一，以此类推），date不能转化异常时返回-1
	 */
	public static int getDayOfWeekNoTime(String fullTimeDate) {
		try {
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Date date = new Date();
			date = formatter.parse(fullTimeDate);
			cal.setTime(date);

			return cal.get(Calendar.DAY_OF_WEEK) - 1;
		} catch (ParseException e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * 计算两个日期的天数差（date1 - date2）<br>
	 * 例： date1 = Date("2010-01-01 12:00:00")  date2 = Date("2010-01-04 02:00:00")，<br>
	 * 结果返回-2（天）。
	 *
	 * @param date2
	 *            比较日期
	 * @return 给定日期之间相隔的天数，负数表示date1小于date2
	 */
	public static long getDifferenceDays(Date date1, Date date2) {
		long days = 0;
		try {
			Calendar c1 = new GregorianCalendar();
			c1.setTime(date1);
			Calendar c2 = new GregorianCalendar();
			c2.setTime(date2);
			days = differenceInDays(c1, c2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return days;
	}

	/**
	 * 取得两个日期之间的小时差<br>
	 * 例：<br>
	 * date1 = Date("2010-01-01 12:00:00")， date2 = Date("2010-01-04 02:00:00")，<br>
	 * 结果返回-62（小时）
	 * 
	 * @param date2
	 *            结束日期时间Date型
	 * @return 两个日期之间的小时差
	 */
	public static long getDifferenceHours(Date date1, Date date2) {
		// Integer division truncates toward zero, as in the Javadoc example: -223,200,000 ms
		// becomes -62 hours.
		return difference(date1, date2) / (1000 * 60 * 60);
	}

	/**
	 * 取得两个日期之间的分钟差<br>
	 * 例：<br>
	 * date1 = Date("2010-01-01 12:00:00")， date2 = Date("2010-01-04 02:00:00")，<br>
	 * 结果返回-3720（分钟）
	 * 
	 * @param date2
	 *            结束日期时间Date型
	 * @return 两个日期之间的分钟差
	 */
	public static long getDifferenceMinutes(Date date1, Date date2) {
		return difference(date1, date2) / (1000 * 60);
	}

	/**
	 * 取得两个日期之间的秒钟差<br>
	 * 例：<br>
	 * date1 = Date("2010-01-01 12:00:00")， date2 = Date("2010-01-04 02:00:00")，<br>
	 * 结果返回-223200（秒）
	 * 
	 * @param date2
	 *            结束日期时间Date型
	 * @return 两个日期之间的秒钟差
	 */
	public static long getDifferenceSeconds(Date date1, Date date2) {
		return difference(date1, date2) / 1000;
	}

	/**
	 * 格式化日期
	 * 
	 * @param date
	 *            日期时间Date型
	 * @param format
	 *            格式化类型
	 * @return 格式化后的日期
	 */
	public static String getFormatDate(Date date, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date).trim();
	}

	/**
	 * 取得参考日期时间
	 *
	 * @param objDate
	 *            参考日期
	 * @return HH:mm型当前日期字符串
	 */
	public static String getHourMinute(Date objDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		return sdf.format(objDate).trim();
	}

	/**
	 * 返回月份的向量
	 * 
	 * @return 月份的向量
	 */
	public static Vector getMonthVector() {
		// Entries are unpadded strings "1" to "12". The zero-padded form comes from
		// getZeroMonthVector.
		Vector result = new Vector();
		result.add("1");
		result.add("2");
		result.add("3");
		result.add("4");
		result.add("5");
		result.add("6");
		result.add("7");
		result.add("8");
		result.add("9");
		result.add("10");
		result.add("11");
		result.add("12");
		return result;
	}

	/**
	 * 返回当前付日期
	 * 
	 * @return 当前的Date型时间
	 */
	public static Date getNowDate() {
		return new Date();
	}

	/**
	 * 返回自凌晨00:00到现在的秒数
	 * 
	 * @return 如12:00返回43200，13:10返回47400
	 */
	public static long getNowTime() {
		Date dNowTime = new Date();

		// 小时*60分钟*60秒+分钟*60秒
		long lNowTime = dNowTime.getHours() * 3600 + dNowTime.getMinutes() * 60;
		// Every field is read in the local time zone, so the result lies between 0 and 86,399 and
		// fits easily in int arithmetic before widening.
		lNowTime += dNowTime.getSeconds();

		return lNowTime;
	}

	/**
	 * 取日期时间的date部分<br>
	 * 
	 * @param datetime
	 *            yyyy-MM-dd HH:mm:ss日期时间字符串/yyyy-MM-dd日期字符串
	 * @return date的格式为yyyy-MM-dd
	 */
	private static Date getStringDateToDate(String datetime) {
		// Anything after the first space is dropped, so a time part is ignored and the result is
		// always midnight local time of that date.
		int pos = datetime.trim().indexOf(" ");
		if (pos > 0) {
			datetime = datetime.substring(0, pos);
		}

		StringTokenizer t = new StringTokenizer(datetime, "-");
		int year = Integer.parseInt(t.nextToken());
		// Calendar months are zero-based, so "2010-03-05" becomes month 2. Missing or non-numeric
		// fields throw instead of returning a value.
		int month = Integer.parseInt(t.nextToken()) - 1;
		int day = Integer.parseInt(t.nextToken());

		return new GregorianCalendar(year, month, day).getTime();
	}

	/**
	 * 取得今天的时间
	 * 
	 * @param calendar
	 *            参考Calendar类型时间
	 * @return 格式为HH:mm:ss型时间字符串
	 */
	public static String getTimeShow(Calendar calendar) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		return sdf.format(calendar.getTime()).trim();
	}

	/**
	 * 取得两个时间之间的毫秒值<br>
	 * 例：<br>
	 * date1 = Date("2010-01-01 12:00:00")， date2 = Date("2010-01-04 02:00:00")，<br>
	 * 结果返回-223200000（毫秒）
	 * 
	 * @param date2
	 *            结束日期时间Date型
	 * @return 两个日期之间的毫秒值
	 */
	public static long getTimeSpaceMinSeconds(Date date1, Date date2) {
		long time = date1.getTime() - date2.getTime();
		return time;
	}

	public static long getTimeSpaceSeconds(Date date1, Date date2) {
		long timeSpaceSeconds = 0;
		long d = differenceDays(getDateString(date1, "-"), getDateString(date2, "-"));
		long h = date1.getHours() - date2.getHours();
		long m = date1.getMinutes() - date2.getMinutes();
		long s = date1.getSeconds() - date2.getSeconds();
		timeSpaceSeconds = d * 24 * 60 * 60 + h * 60 * 60 + m * 60 + s;
		return timeSpaceSeconds;
	}

	/**
	 * 取得参考日期的时分秒
	 * 
	 * @param date
	 *            参考日期
	 * @return 取得参考日期的时分秒
	 */
	public static String getTimeValue(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		return sdf.format(date).trim();
	}

	/**
	 * 取得当前日期的年月，如果当前时刻为2010年的某天， 以格式yyyy年MM月型返回。
	 * 
	 * @return 格式为yyyy年MM月型当前月份字符串
	 */
	public static String getYearMonth() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
		return format.format(new Date()).trim();
	}

	/**
	 * 取得参考日期的年月，以格式yyyy年MM月型返回。
	 * 
	 * @param date
	 *            参考日期
	 * @return 格式为yyyy年MM月型当前月份字符串
	 */
	public static String getYearMonth(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
		return format.format(date).trim();
	}

	/**
	 * 返回月份的,补0的向量
	 * 
	 * @return 月份的,补0的向量
	 */
	public static Vector getZeroMonthVector() {
		Vector result = new Vector();
		result.add("01");
		result.add("02");
		result.add("03");
		result.add("04");
		result.add("05");
		result.add("06");
		result.add("07");
		result.add("08");
		result.add("09");
		result.add("10");
		result.add("11");
		result.add("12");
		return result;
	}

	/**
	 * 判断两个是否相差天
	 * 
	 * @param date1
	 *            日期1
	 * @param date2
	 *            日期2
	 * 
	 * @return
	 */
	public static boolean isDifferectDay(Date date1, Date date2) {
		try {
			// The comparison is by calendar date in the default time zone, so two instants on the
			// same day count as the same. A thrown exception gives false.
			return !getDateString(date1, "-").equals(getDateString(date2, "-"));
		} catch (Exception e) {
			return false;
		}
	}
}
