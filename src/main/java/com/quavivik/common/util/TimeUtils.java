package com.quavivik.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Time Utils
 */
public class TimeUtils {
    public static final TimeZone UTC_TIME_ZONE = TimeZone.getTimeZone("UTC");
    /**
     * Captured once at class load. Later changes to the default zone are not seen here, unlike
     * formatMillsDefault.
     */
    public static final TimeZone LOCAL_TIME_ZONE = TimeZone.getDefault();

    public static final SimpleDateFormat DEFAULT_DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("yyyy.MM.dd");

    /**
     * Format Milliseconds
     *
     * @param mills          最终解析化的毫秒数
     * @param pattern        格式化的时间格式模板
     * @param sourceTimeZone 格式化用的时区
     *
     * @return 格式过后的字符串
     */
    public static String formatMills(long mills, String pattern, TimeZone sourceTimeZone) {
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        // With a null zone the formatter keeps the default zone read at each call.
        if (sourceTimeZone != null) {
            simpleDateFormat.setTimeZone(sourceTimeZone);
        }
        return simpleDateFormat.format(mills);
    }

    /**
     * Format Milliseconds with default timezone，系统默认时区
     *
     * @param secs    最终解析化的毫秒数
     * @param pattern 格式化的时间格式模板
     *
     * @return 格式过后的字符串
     *
     * @see #formatMills(long, String, TimeZone)
     */
    public static String formatMillsDefault(long secs, String pattern) {
        return formatMills(secs, pattern, null);
    }

    /**
     * Format Milliseconds with local timezone，系统时区
     *
     * @param secs    最终解析化的毫秒数
     * @param pattern 格式化的时间格式模板
     *
     * @return 格式过后的字符串
     *
     * @see #formatMills(long, String, TimeZone)
     */
    public static String formatMillsLocal(long secs, String pattern) {
        return formatMills(secs, pattern, LOCAL_TIME_ZONE);
    }

    /**
     * Format Milliseconds with UTC timezone，UTC时区
     *
     * @param secs    最终解析化的毫秒数
     * @param pattern 格式化的时间格式模板
     *
     * @return 格式过后的字符串
     *
     * @see #formatMills(long, String, TimeZone)
     */
    public static String formatMillsUTC(long secs, String pattern) {
        return formatMills(secs, pattern, UTC_TIME_ZONE);
    }

    /**
     * Format Seconds
     *
     * @param secs           最终解析化的秒数
     * @param pattern        格式化的时间格式模板
     * @param sourceTimeZone 格式化用的时区
     *
     * @return 格式过后的字符串
     *
     * @see #formatMills(long, String, TimeZone)
     */
    public static String formatSeconds(long secs, String pattern, TimeZone sourceTimeZone) {
        // TimeUnit saturates on overflow, so very large secs become Long.MAX_VALUE ms rather than
        // wrapping.
        return formatMills(TimeUnit.SECONDS.toMillis(secs), pattern, sourceTimeZone);
    }

    /**
     * Format Seconds with default timezone，系统默认时区
     *
     * @param secs    最终解析化的秒数
     * @param pattern 格式化的时间格式模板
     *
     * @return 格式过后的字符串
     *
     * @see #formatMills(long, String, TimeZone)
     */
    public static String formatSecondsDefault(long secs, String pattern) {
        return formatMillsDefault(TimeUnit.SECONDS.toMillis(secs), pattern);
    }

    /**
     * Format Seconds with local timezone，系统时区
     *
     * @param secs    最终解析化的秒数
     * @param pattern 格式化的时间格式模板
     *
     * @return 格式过后的字符串
     *
     * @see #formatMills(long, String, TimeZone)
     */
    public static String formatSecondsLocal(long secs, String pattern) {
        return formatMillsLocal(TimeUnit.SECONDS.toMillis(secs), pattern);
    }

    /**
     * Format Seconds with UTC timezone，UTC时区
     *
     * @param secs    最终解析化的秒数
     * @param pattern 格式化的时间格式模板
     *
     * @return 格式过后的字符串
     *
     * @see #formatMills(long, String, TimeZone)
     */
    public static String formatSecondsUTC(long secs, String pattern) {
        return formatMillsUTC(TimeUnit.SECONDS.toMillis(secs), pattern);
    }

    /**
     * 取当前时间的年月日时分秒
     * 
     * 
     * @return 当前时间的年月日时分秒
     */
    public static String getCurrentYearMonthDayMinuteSecondTime() {
        Calendar calendar = Calendar.getInstance();
        // The fields (the month counted from 1) are joined with no padding or separator, so the
        // length of the result varies with the values.
        String nowTime = "" + calendar.get(Calendar.YEAR) + (calendar.get(Calendar.MONTH) + 1)
                + calendar.get(Calendar.DAY_OF_MONTH) + calendar.get(Calendar.HOUR_OF_DAY)
                + calendar.get(Calendar.MINUTE) + calendar.get(Calendar.SECOND);
        return nowTime;
    }

    public static String getSimpleDate(long millis) {
        synchronized (DEFAULT_DATE_FORMAT) {
            return DEFAULT_DATE_FORMAT.format(new Date(millis));
        }
    }

    public static String getSimpleDateTime(long millis) {
        synchronized (DEFAULT_DATE_TIME_FORMAT) {
            return DEFAULT_DATE_TIME_FORMAT.format(new Date(millis));
        }
    }

    /**
     * 把秒数格式化为时、分的描述，不足一小时时带上秒
     *
     * @param secs     秒数
     *
     * @return
     */
    public static String getTimeHourLevel(long secs) {
        // Seconds are split into h/m/s. 3725 gives "1h 2m" because seconds are dropped once there
        // is an hour. 125 gives "2m5s", 0 gives "0s", and 3600 gives "1h " with a trailing space.
        long hour = secs / 3600;
        long minute = (secs % 3600) / 60;
        long second = secs % 60;

        StringBuilder sb = new StringBuilder();
        if (hour > 0) {
            sb.append(hour).append("h ");
        }

        // Zero minutes are omitted. 59 gives "59s" and 3601 gives "1h ".
        if (minute > 0) {
            sb.append(minute).append("m");
        }
        if (hour == 0) {
            sb.append(second).append("s");
        }
        return sb.toString();
    }

    /**
     * 给定时间加上系统默认时区的原始偏移量
     */
    public static long getUTCTime(long time) {
        // The raw offset excludes daylight saving. Under UTC+8 it adds 28,800,000 ms all year.
        int TimeZone = java.util.TimeZone.getDefault().getRawOffset();
        return time + TimeZone;
    }

}
