/*
 * Reads app version data and device identifiers from Android system services and Build fields.
 * Every string getter passes its result through orEmpty, so callers get "" rather than null.
 * Lookups that may throw when a permission or service is missing are wrapped, so callers get ""
 * (or null for the location) instead of an exception. getDeviceID delegates to DeviceIdUtils.
 */
package com.quavivik.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device and app facts. Values the system refuses (no permission, no radio) come back as "".
 */
public class DeviceUtils {

    /**
     * Central null guard, which keeps every string getter here from returning null.
     */
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Looks up this app's own package; the result is null only when the package manager cannot
     * find it.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // A failed lookup gives "", and a missing versionName does too.
        return info == null ? "" : orEmpty(info.versionName);
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // A failed lookup gives 0.
        return info == null ? 0 : info.versionCode;
    }

    /** The hashed id built from the ids below (DeviceIdUtils). */
    public static String getDeviceID(Context context) {
        return DeviceIdUtils.getDeviceUniqueId(context);
    }

    /** Settings.Secure.ANDROID_ID. */
    public static String getOriginalDeviceId(Context context) {
        return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static String getIMEI(Context context) {
        try {
            // Catching RuntimeException also covers SecurityException, which the telephony calls
            // can throw when the phone-state permission is absent.
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager == null ? "" : orEmpty(manager.getDeviceId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getWifiMac(Context context) {
        try {
            // Each null step (no manager, no connection info, no address) falls through to "".
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = manager == null ? null : manager.getConnectionInfo();
            return info == null ? "" : orEmpty(info.getMacAddress());
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getSerial() {
        return orEmpty(Build.SERIAL);
    }

    /** The SIM operator's MCC+MNC, e.g. "46000". */
    public static String getMCCMNC(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager == null ? "" : orEmpty(manager.getSimOperator());
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getDeviceName() {
        // Manufacturer and model joined by one space; if both are null, the result is a single
        // space " ".
        return orEmpty(Build.MANUFACTURER) + " " + orEmpty(Build.MODEL);
    }

    /** The phone model. */
    public static String getPhoneType() {
        return orEmpty(Build.MODEL);
    }

    public static String getOSVersion() {
        return orEmpty(Build.VERSION.RELEASE);
    }

    /** The newest last-known location of any provider, or null. */
    public static Location getLocation(Context context) {
        // Keeps the fix with the largest getTime() across the providers. For example, gps at 1000
        // and network at 2000 gives the network fix. With equal times, the fix seen first is kept.
        Location best = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager == null) {
                return null;
            }
            // getProviders(true) lists only providers that are currently enabled.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (RuntimeException e) {
            // A failure partway through the loop is logged, and the best fix found so far is still
            // returned.
            LogUtils.w("DeviceUtils", "getLocation: " + e.getMessage());
        }
        return best;
    }
}
