/*
 * Reads a whole asset file into a UTF-8 string by copying it through a 1 KB buffer into memory.
 * Any IOException, including a missing file, gives "", and the stream is closed in every case.
 */
package com.quavivik.doraemon.util;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * assets 中文件的读取
 */
public class FileUtil {

    /**
     * @return 文件的 UTF-8 文本；文件不存在或读不出时为 ""
     */
    public static String readAssetTextFile(AssetManager assetManager, String path) {
        InputStream in = null;
        try {
            in = assetManager.open(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding happens only after all bytes are collected, so a multi-byte character split
            // across two reads stays intact.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // A failure to close is only printed; the text already read, or "", is still
                    // returned.
                    e.printStackTrace();
                }
            }
        }
    }
}
