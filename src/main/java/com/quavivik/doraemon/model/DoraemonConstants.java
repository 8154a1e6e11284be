/*
 * Builds the relative asset folder and the absolute download folder for resources, each ending in
 * a separator so callers can append segments directly.
 */
package com.quavivik.doraemon.model;

import android.content.Context;

import com.quavivik.common.util.LogUtils;

import java.io.File;

public class DoraemonConstants {
    public static final String DORAEMON = "doraemon";

    public static String getAssetFilePath(Context context) {

        StringBuilder filepath = new StringBuilder();
        filepath.append(DORAEMON + File.separator);
        return filepath.toString();
    }

    /**
     * Resolves against the application context's files folder, giving "<files dir>/doraemon/", and
     * logs both path forms at error level on every call.
     */
    public static String getOfflineFilePath(Context c) {
        Context context = c.getApplicationContext();
        LogUtils.e("a_path:" + context.getFilesDir().getAbsolutePath()+",b_path:"+context.getFilesDir().getPath());
        return context.getFilesDir().getPath() + File.separator + DORAEMON + File.separator;
    }
}
