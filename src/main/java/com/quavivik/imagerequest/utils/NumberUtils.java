/*
 * Lenient string-to-number conversions, number-to-string wrappers and a digit filter for phone
 * numbers. Each parser catches any exception, prints its stack trace and returns the zero value.
 * As a result, a caller cannot tell a failed parse from a real 0 or false.
 */
package com.quavivik.imagerequest.utils;

import android.text.TextUtils;

/**
 * @description 数字处理工具类
 */
public class NumberUtils {

    /**
     * Boolean.parseBoolean gives true only for "true" in any letter case; null and every other
     * string give false.
     */
    public static boolean toBoolean(String value) {
        boolean ret = false;
        try {
            ret = Boolean.parseBoolean(value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Null, non-numeric or out-of-range input yields 0. For example, "42" gives 42, while "4.2"
     * and "3000000000" both give 0.
     */
    public static int toInt(String value) {
        int ret = 0;
        try {
            ret = Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Float.parseFloat ignores surrounding whitespace, so " 1.5 " gives 1.5; "abc" or null gives
     * 0.
     */
    public static float toFloat(String value) {
        float ret = 0f;
        try {
            ret = Float.parseFloat(value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    public static long toLong(String value) {
        long ret = 0l;
        try {
            ret = Long.parseLong(value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    public static String toString(int value) {
        return String.valueOf(value);
    }

    public static String toString(long value) {
        return String.valueOf(value);
    }

    public static String toString(float value) {
        return String.valueOf(value);
    }

    public static String toString(boolean value) {
        return String.valueOf(value);
    }

    /**
     * 格式化手机号码，删除空格等
     *
     * @param number 源号码
     * @return 格式化过的号码
     */
    public static String formatPhoneNumber(String number) {
        // Null or empty input comes back unchanged. Otherwise only ASCII digits are kept, so "(12)
        // 34-5" becomes "12345" and a leading plus sign is dropped.
        String ret = number;

        if (!TextUtils.isEmpty(number)) {
            StringBuilder numberBuilder = new StringBuilder();

            char[] numberChars = number.toCharArray();

            for (char c : numberChars) {
                if (c >= '0' && c <= '9') {
                    numberBuilder.append(c);
                }
            }

            ret = numberBuilder.toString();
        }

        return ret;
    }
}
