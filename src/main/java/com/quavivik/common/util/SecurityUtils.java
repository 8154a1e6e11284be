/*
 * MD5 helpers: one hashes a string's UTF-8 bytes, and the other formats any digest as lower-case
 * hex through StringUtils.toHex.
 */
package com.quavivik.common.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityUtils {

    public static class MD5 {

        /** 32 lower-case hex digits of the MD5 of the string's UTF-8 bytes. */
        public static String get32MD5String(String str) {
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                return to32HexString(md5.digest(str.getBytes(Charset.forName("UTF-8"))));
            } catch (NoSuchAlgorithmException e) {
                // If the platform has no MD5 algorithm, the result is "" rather than an exception.
                return "";
            }
        }

        public static String to32HexString(byte[] digest) {
            // Works for any byte length, giving two characters per byte; a 16-byte MD5 digest
            // gives 32 characters.
            return StringUtils.toHex(digest);
        }
    }
}
