/*
 * Resolves and creates cache and storage directories on external storage. getExternalCacheDir uses
 * the context's external cache dir, or /Android/data/<package> under external storage when
 * SystemUtils.hasFroyo is false or no dir is returned. It creates the directory and adds a
 * .nomedia file so media scanning skips it. The audio, data, image, object and video helpers
 * append a subfolder to that path and create it. The SD card store path is a separate tree named
 * after the last segment of the package name.
 */
package com.quavivik.js.util.media;

import android.content.Context;
import android.os.Environment;

import com.quavivik.common.util.SystemUtils;

import java.io.File;
import java.io.IOException;

public class StoreHelper {

    /**
     * The path is read once, when the class loads.
     */
    private static final String EXTERNAL_DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    private static String PARENT_SHORT_PATH = "/HJApp";

    public static File getExternalAudioCacheDir(Context context) {
        File f = new File(getExternalAudioCachePath(context));
        // The result of mkdirs is ignored, so the File is returned whether or not the directory
        // could be created.
        f.mkdirs();
        return f;
    }

    public static String getExternalAudioCachePath(Context context) {
        // If no cache dir exists, getExternalCachePath returns "", and this yields "/audio".
        return getExternalCachePath(context) + File.separator + "audio";
    }

    public static File getExternalCacheDir(Context context) {
        File file = null;

        if (SystemUtils.hasFroyo()) {
            file = context.getExternalCacheDir();
        }

        if (file == null) {
            file = createExternalCacheDirectory(context);
        }

        file.mkdirs();

        File tmp = new File(file.getAbsolutePath() + "/" + ".nomedia"); // 这个目录不允许媒体扫描
        if (!tmp.exists()) {
            try {
                tmp.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Returns null when the directory still does not exist after mkdirs.
        return (file.exists()) ? file : null;
    }

    public static String getExternalCachePath(Context context) {
        File file = getExternalCacheDir(context);
        return (file == null) ? "" : file.getAbsolutePath();
    }

    public static File getExternalDataCacheDir(Context context) {
        File f = new File(getExternalDataCachePath(context));
        f.mkdirs();
        return f;
    }

    public static String getExternalDataCachePath(Context context) {
        return getExternalCachePath(context) + File.separator + "data";
    }

    public static File getExternalImageCacheDir(Context context) {
        File f = new File(getExternalImageCachePath(context));
        f.mkdirs();
        return f;
    }

    public static String getExternalImageCachePath(Context context) {
        return getExternalCachePath(context) + File.separator + "image";
    }

    public static File getExternalObjectCacheDir(Context context) {
        File f = new File(getExternalObjectCachePath(context));
        f.mkdirs();
        return f;
    }

    public static String getExternalObjectCachePath(Context context) {
        return getExternalCachePath(context) + File.separator + "object";
    }

    public static File getExternalVideoCacheDir(Context context) {
        File f = new File(getExternalVideoCachePath(context));
        f.mkdirs();
        return f;
    }

    public static String getExternalVideoCachePath(Context context) {
        return getExternalCachePath(context) + File.separator + "video";
    }

    public static File getSDCardStoreDir(Context context) {
        File f = new File(getSDCardStorePath(context));
        f.mkdirs();
        return f;
    }

    public static String getSDCardStorePath(Context context) {
        String packageName = context.getPackageName();

        // 取包名最后一段作为目录名
        int p = packageName.lastIndexOf('.');
        // For example, com.example.app gives app, so the path ends in /HJApp/app; a name with no
        // dot is used whole.
        if (p >= 0) {
            packageName = packageName.substring(p + 1);
        }

        return EXTERNAL_DIR_PATH + PARENT_SHORT_PATH + "/" + packageName;
    }

    private static File createExternalCacheDirectory(Context context) {
        // The directory is not created here; getExternalCacheDir creates it with mkdirs after
        // choosing it.
        final String CACHE_DIR = "/Android/data/" + context.getPackageName();
        return new File(EXTERNAL_DIR_PATH + CACHE_DIR);
    }
}
