/*
 * Checks with the package manager whether a package name belongs to an app on the device.
 */
package com.quavivik.browser.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {

    /**
     * 判断某应用是否安装
     * @param context              上下文
     * @param appPackageName       包名
     *
     * @return true:已安装 ，false:未安装
     */
    public static boolean isAppInstalled(Context context, String appPackageName) {
        PackageManager pm;
        boolean isInstalled = false;
        // A null or empty name returns false without asking the package manager.
        if (appPackageName == null || "".equals(appPackageName)) {
            isInstalled = false;
        } else {
            try {
                pm = context.getPackageManager();
                if (pm != null) {
                    // The lookup is the test itself. An unknown name throws NameNotFoundException,
                    // which the catch turns into false. GET_UNINSTALLED_PACKAGES also finds
                    // packages that were removed with their data kept.
                    pm.getApplicationInfo(appPackageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
                }
                isInstalled = true;
            } catch (PackageManager.NameNotFoundException e) {
                isInstalled = false;
            }
        }
        return isInstalled;
    }
}
