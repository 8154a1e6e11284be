/*
 * Builds paths on external storage for cached icons, ad pictures and APK files, and creates files
 * and folders there. Paths come from the app's external cache folder, so init must be called with
 * a Context before any path getter, otherwise the getters return an empty string. Folders on a
 * path are created eagerly while the final file is left to the caller, who may use
 * createNewFileInSDCard. isTest reports which of two marker files sits at the storage root.
 */
package com.hj.spread.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

@SuppressLint("UseValueOf")
public class FileManager {
    
    private static final String TAG = "FileManager";
    
    private static final String FILE_ROOT = "tmp";
    private static final String FILE_PICTURE_ICON = "icon";
    private static final String FILE_PICTURE_AD = "ad";
    private static final String FILE_APK = "apk";
    
    /**
     * Static reference kept for the process lifetime; set via init and read by getStorageFilePath.
     */
    private static Context mContext = null;
    
    public static void init(Context context) {
        mContext = context;
    }
    
    private static final String CSFile = "HJApp/mamashuomingzichangyidianbijiaoanquancs";
    private static final String YZFile = "HJApp/mamashuomingzichangyidianbijiaoanquanyz";
    
    /**
     * Returns true only when the storage state is neither read-only nor unmounted and the external
     * storage directory can be read. mExternalStorageAvailable is true in every branch but the
     * unmounted one, and the canRead result serves as the second condition.
     */
    public static boolean isExternalStorageMounted() {
        boolean mExternalStorageAvailable = true;
        // Checks外部存储是否可用  
        boolean mExternalStorageWriteable = Environment
                .getExternalStorageDirectory().canRead();
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment
                .getExternalStorageState())) {
            // We can only read the media  
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else if (Environment.MEDIA_UNMOUNTED.equals(Environment
                .getExternalStorageState())) {
            // Something else is wrong. It may be one of many other states, but all we need  
            //  to know is we can neither read nor write  
            mExternalStorageAvailable = false;
            mExternalStorageWriteable = false;
        } else {
            // Usable as long as the storage directory is readable
            mExternalStorageAvailable = true;
        }
        return mExternalStorageAvailable && mExternalStorageWriteable;
    }
    
    /**
     * Returns the file at path as is if it exists, otherwise creates missing parent folders and
     * then an empty file. Returns null when storage is unavailable, when createNewFile reports the
     * file already exists, or when it throws IOException.
     */
    public static File createNewFileInSDCard(String path) {
        if (!isExternalStorageMounted()) {
            Log.e(TAG, "sdcard unavailiable");
            return null;
        } else {
            File file = new File(path);
            
            if (!file.exists()) {
                // 先创建目录  
                File dir = file.getParentFile();
                if (!dir.exists()) {
                    // The mkdirs result is not checked; if the folder could not be made,
                    // createNewFile throws and null is returned.
                    dir.mkdirs();
                }
                // 再创建文件  
                try {
                    if (file.createNewFile()) {
                        return file;
                    } else {
                        return null;
                    }
                } catch (IOException e) {
                    Log.d(TAG, e.getMessage());
                    return null;
                }
            } else {
                return file;
            }
        }
        
    }
    
    /**
     * get cache folder on SDCard 在SDCARD上建立存储文件的路径
     */
    public static String getStorageFilePath(String str, String filename) {
        // The empty string is the result whenever storage is not mounted read-write, init was not
        // called, or an exception occurs.
        String result = "";
        try {
            String mediaStatus = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState()) && mContext != null) {
                // Prefers the system's per-app external cache folder and builds the
                // Android/data/<package>/cache path by hand only when that call returns null.
                File outFile = mContext.getExternalCacheDir();
                if (outFile != null) {
                    result = outFile.getAbsolutePath();
                } else {
                    result = Environment.getExternalStorageDirectory()
                            .getAbsolutePath()
                            + File.separator
                            + "Android"
                            + File.separator
                            + "data"
                            + File.separator
                            + mContext.getPackageName()
                            + File.separator + "cache";
                }
                // Example: str "icon" and filename "a.png" with cache folder C give
                // C/tmp/icon/a.png; only the folder C/tmp/icon is created here, not the file.
                result += File.separator + FILE_ROOT + File.separator + str;
                File file = new File(result);
                if (!file.exists()) {
                    file.mkdirs();
                }
                result += File.separator + filename;
            } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(mediaStatus)) {
                Log.d(TAG, "external media read only.");
            } else {
                Log.d(TAG, "external media unable.");
            }
        } catch (Exception e) {
            Log.e(TAG, "getStorageFilePath error !!!");
        } finally {
            // Returning from finally also discards anything thrown above, so callers only ever get
            // a string back.
            return result;
        }
    }
    
    /**
     * get the cache files path
     */
    public static String getStorageFilePath(String str) {
        // The file name is the current time in milliseconds, so two calls within the same
        // millisecond for the same folder yield the same path.
        return getStorageFilePath(str,
                String.valueOf(System.currentTimeMillis()));
    }
    
    /**
     * A null or blank name falls back to a timestamp name; any other name is used unchanged inside
     * the icon folder.
     */
    public static String getPirtureIconPath(String filename) {
        String path = "";
        if (filename == null || filename.trim().equals("")) {
            path = getStorageFilePath(FILE_PICTURE_ICON);
        } else {
            path = getStorageFilePath(FILE_PICTURE_ICON, filename);
        }
        return path;
    }
    
    /**
     * Same fallback as the icon path, but inside the ad folder.
     */
    public static String getPirtureADBgPath(String filename) {
        String path = "";
        if (filename == null || filename.trim().equals("")) {
            path = getStorageFilePath(FILE_PICTURE_AD);
        } else {
            path = getStorageFilePath(FILE_PICTURE_AD, filename);
        }
        return path;
    }
    
    /**
     * Same fallback as the icon path, but inside the apk folder.
     */
    public static String getAPKPath(String filename) {
        String path = "";
        if (filename == null || filename.trim().equals("")) {
            path = getStorageFilePath(FILE_APK);
        } else {
            path = getStorageFilePath(FILE_APK, filename);
        }
        return path;
    }
    
    /**
     * 1 if the CS marker file exists on the SD card, 2 if the YZ marker exists, otherwise 0
     */
    public static int isTest() {
        // Stays 0 when storage is unavailable.
        int result = 0;
        if (!isExternalStorageMounted()) {
            Log.e(TAG, "sdcard unavailiable");
        } else {
            String path = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + File.separator + CSFile;
            String path2 = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + File.separator + YZFile;
            // The CS marker is checked first, so 1 wins when both files exist.
            if ((new File(path)).exists()) {
                result = 1;
            } else if ((new File(path2)).exists()) {
                result = 2;
            }
        }
        return result;
    }
    
}
