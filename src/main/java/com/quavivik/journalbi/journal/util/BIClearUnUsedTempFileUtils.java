package com.quavivik.journalbi.journal.util;

import android.content.Context;

import java.io.File;

/**
 * Earlier BI versions kept the logs waiting for upload as temp files in the "bi_temp_logs" folder
 * of the app's files dir. The SQLite store took their place, so what is left there is removed.
 */
public class BIClearUnUsedTempFileUtils {

    private static final String TEMP_LOG_DIR = "bi_temp_logs";

    public static void deleteOldVersionTempLogs() {
        Context context = BIContext.getInstance().getContext();
        if (context == null) {
            return;
        }
        File dir = new File(context.getFilesDir(), TEMP_LOG_DIR);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.delete()) {
                    BILog.e("delete old temp log fail: " + file.getPath());
                }
            }
        }
        if (dir.exists() && !dir.delete()) {
            BILog.e("delete old temp log dir fail: " + dir.getPath());
        }
    }
}
