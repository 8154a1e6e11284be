/*
 * Looks up facts about the device's installed apps and the current process through the package
 * manager and activity manager. One method scans every installed package and keeps those whose
 * name starts with either of two prefixes. Another sorts a caller's list of package names into
 * installed and not-installed lists and wraps both in a result object. The last pair finds the
 * running process's name by its pid and compares it with the app's package name plus a fixed
 * suffix. The methods share no state and can be called in any order.
 */
package com.quavivik.journalbi.journal.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.quavivik.common.util.PackageUtils;
import com.quavivik.journalbi.journal.model.BIDoraemonConfigCompetitorResult;

import java.util.ArrayList;
import java.util.List;

public class BIPackageUtils {

    /**
     * A package matches if its name starts with either prefix; this is a plain string prefix test,
     * so no dot boundary is required after it.
     */
    private static final String PREFIX_COM_QUAVIVIK = "com.quavivik";
    private static final String PREFIX_COM_HJ = "com.hj";

    /**
     * Appended to the package name to form the process name that isBIProcess looks for.
     */
    private static final String DATA_PROCESS_NAME = ":data_process";

    public static List<String> getQuavivikPackages(Context context) {
        List<String> hjPackgeList = new ArrayList<>();
        // Flag 0 requests no extra package details; only packageName is read below.
        List<PackageInfo> packageInfoList = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo packageInfo : packageInfoList) {
            String packageName = packageInfo.packageName;
            // Packages with an empty or null name are skipped.
            if (!TextUtils.isEmpty(packageName) && (packageName.startsWith(PREFIX_COM_QUAVIVIK) || packageName.startsWith(PREFIX_COM_HJ))) {
                hjPackgeList.add(packageName);
            }
        }

        return hjPackgeList;
    }


    public static BIDoraemonConfigCompetitorResult getCompetitorAppStatus(Context context, List<String> packageNamelist) {
        BIDoraemonConfigCompetitorResult result = new BIDoraemonConfigCompetitorResult();
        List<String> installPackageNames = new ArrayList<String>();
        List<String> uninstallPackageNames = new ArrayList<String>();
        // Each name goes into exactly one of the two lists, in input order, so a duplicate in the
        // input appears twice; a null list throws here.
        for (String packageName : packageNamelist) {
            if (PackageUtils.isAppInstalled(context, packageName)) {
                installPackageNames.add(packageName);
            } else {
                uninstallPackageNames.add(packageName);
            }
        }

        result.setInstallPackageNames(installPackageNames);
        result.setUninstallPackageNames(uninstallPackageNames);

        return result;
    }

    public static boolean isBIProcess(Context context) {
        // If no running process matches this pid, getCurrentProcessName gives an empty name, which
        // cannot equal a name ending in the suffix, so the result is false.
        return TextUtils.equals(getCurrentProcessName(context), PackageUtils.getPackageName(context) + DATA_PROCESS_NAME);
    }

    /**
     * 获取现在正在运行的进程名称
     */
    public static String getCurrentProcessName(Context context) {
        // Stays empty when no reported process has this pid.
        String processName = "";
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Takes the first reported running process whose pid equals this process's pid.
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                processName = info.processName;
                break;
            }
        }
        return processName;
    }

}
