/*
 * A platform version check against the SDK level of the running device.
 */
package com.quavivik.common.util;

import android.os.Build;

public class SystemUtils {

    /** Android 2.2 (API 8) or later. */
    public static boolean hasFroyo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }
}
