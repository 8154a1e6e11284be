package com.quavivik.doraemon.util;

import com.quavivik.common.util.LogUtils;
import com.quavivik.common.util.ZipUtils;

import java.io.File;

/**
 * 资源包解压
 */
public class UnZipProcessor {

    /**
     * The folder that holds the unzipped entries, relative to the target folder.
     */
    private static final String TARGET_FOLDER = ".";

    public interface Callback {
        /**
         * @param folder 解压后的文件夹，相对于目标文件夹（"." 即目标文件夹本身）；解压失败时为 ""
         */
        void onUnZipComplete(String folder);
    }

    /**
     * 把 zip 的条目直接解压到 destDir 下，完成后回调
     */
    public static void unZip(File zipFile, String destDir, Callback callback) {
        String result = "";
        try {
            ZipUtils.unzip(zipFile.getPath(), destDir);
            result = TARGET_FOLDER;
        } catch (Exception e) {
            LogUtils.e("unzip failure: " + e);
        }
        callback.onUnZipComplete(result);
    }
}
