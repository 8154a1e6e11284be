/*
 * Holds app-wide settings as mutable public static fields that any class can read or reassign.
 */
package com.obretia.app.dailysentence.config;

public class AppConstants {
    public static boolean debugEnabled = false;

    public static String appId = "android_dailysentence";

    public static String appChannel = "android_dailysentence";

    public static String buluApiUrl = "http://community.portal.example/app/api/mobile_BuloUtility.ashx?";
    public static String dayTag = "android_day";

    /**
     * Built once from appId when the class loads, so assigning appId later does not change this
     * URL.
     */
    public static String feedbackUrl = "http://m.mobile-portal.example/feedback/?alias=" + appId;

    public static int serverVersionCode = 0;
    public static int installedVersionCode = 1;

    public static String apkUrl = "http://m.mobile-portal.example/android/meiriyiju.apk";
}
