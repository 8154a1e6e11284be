package com.quavivik.journalbi.journal.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Device values the BI common data helper reads.
 */
public class BICommonUtils {

    /**
     * The MAC address of the access point the Wi-Fi is connected to, or null without the
     * ACCESS_WIFI_STATE permission or a connection.
     */
    public static String getBSSID(Context context) {
        if (context == null || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager != null ? wifiManager.getConnectionInfo() : null;
        return info != null ? info.getBSSID() : null;
    }
}
