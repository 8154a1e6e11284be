/*
 * Maps the number from NetworkUtils.type to a name: 3 gives "4G", 10 gives "WIFI", and any number
 * outside the five listed cases gives "UNKNOWN".
 */
package com.quavivik.journalbi.journal.util;

import android.content.Context;

import com.quavivik.common.util.NetworkUtils;

/**
 * The network name sent in the common data ("c6"), from NetworkUtils.type.
 */
public class BINetworkUtils {

    public static String getNetworkType(Context context) {
        switch (NetworkUtils.type(context)) {
            case 0:
                return "WAP";
            case 1:
                return "2G";
            case 2:
                return "3G";
            case 3:
                return "4G";
            case 10:
                return "WIFI";
            default:
                return "UNKNOWN";
        }
    }
}
