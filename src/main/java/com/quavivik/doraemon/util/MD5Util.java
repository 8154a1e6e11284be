/*
 * Streams a file through MessageDigest in 8 KB chunks and formats the digest as lower-case hex.
 * Read errors and a missing MD5 algorithm both reach the caller as IOException.
 */
package com.quavivik.doraemon.util;

import com.quavivik.common.util.SecurityUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件的 MD5，用来校验下载的资源包
 */
public class MD5Util {

    /**
     * @return 32 位小写十六进制的 MD5
     */
    public static String getFileMD5String(File file) throws IOException {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Wrapping the missing-algorithm case leaves callers with a single checked exception
            // type to handle.
            throw new IOException(e);
        }
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
        } finally {
            // Closes the stream even when a read throws.
            in.close();
        }
        // The result is always 32 characters, including for an empty file.
        return SecurityUtils.MD5.to32HexString(md.digest()).toLowerCase();
    }
}
