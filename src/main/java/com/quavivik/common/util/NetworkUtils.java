/*
 * Classifies the active connection into the integer codes below using ConnectivityManager. A
 * SecurityException is caught, so a missing permission reads as no network.
 */
package com.quavivik.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {

    /**
     * These are the codes returned by type(). Wi-Fi sits at 10, apart from the mobile codes 0 to
     * 3.
     */
    public static final int TYPE_NONE = -1;
    public static final int TYPE_WAP = 0;
    public static final int TYPE_2G = 1;
    public static final int TYPE_3G = 2;
    public static final int TYPE_4G = 3;
    public static final int TYPE_WIFI = 10;

    /** The active network, or null when there is none (or no permission to ask). */
    public static NetworkInfo getNetworkInfo(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager == null ? null : manager.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static boolean isNetWorkAvailable(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * -1 no network, 0 WAP, 1 2G, 2 3G, 3 4G, 10 Wi-Fi (the codes of DSPNetwork).
     */
    public static int type(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        // A network that is present but not connected counts as none.
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return TYPE_WIFI;
        }
        // Any other transport, such as ethernet or Bluetooth, also gives -1.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return TYPE_NONE;
        }
        String extra = info.getExtraInfo();
        // Extra info containing "wap" in any letter case wins before the subtype is checked. For
        // example, an extra of "MyWAP" gives 0 even on an LTE link.
        if (extra != null && extra.toLowerCase().contains("wap")) {
            return TYPE_WAP;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case TelephonyManager.NETWORK_TYPE_NR:
                return TYPE_4G;
            // Every subtype not listed above, including unknown ones, counts as 3G. For example,
            // UMTS or HSPA gives 2.
            default:
                return TYPE_3G;
        }
    }
}
