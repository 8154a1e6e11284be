/*
 * Groups three static helpers for hashing and symmetric encryption of strings. MD5 turns a string
 * into a hex digest. API encrypts a value with AES under a caller-supplied 16-character key and
 * Base64-encodes the result. It also derives such a key from a numeric time by picking hash
 * characters indexed by the time's last six digits. AES encrypts to hex and decrypts from hex with
 * a built-in key. API uses the algorithm name defined in AES, and most failures are caught and
 * printed rather than thrown.
 */
package com.quavivik.journalbi.journal.util;

import android.text.TextUtils;
import android.util.Base64;

import com.quavivik.common.util.SecurityUtils;
import com.quavivik.common.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class BISecurityUtils {

    public static class MD5 {

        static final String MD5 = "MD5";

        public static String encrypt(String str) {
            String encrypt = "";
            try {
                MessageDigest md5 = MessageDigest.getInstance(MD5);
                // No charset is named, so the platform default encodes the text; a null str
                // throws.
                md5.update(str.getBytes());
                // An empty string is returned if the MD5 algorithm is unavailable.
                encrypt = StringUtils.toHex(md5.digest());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            return encrypt;
        }

    }


    public static class API {

        static final String UTF_8 = "utf-8";
        /**
         * The key must be exactly 16 characters; it becomes a 16-byte AES key only when every
         * character is one byte in UTF-8. Otherwise init fails and an empty string is returned.
         */
        static final int KEY_LENGTH = 16;
        static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

        /**
         * AES加密算法<br>
         * 如果需要使用其他类型的加密算法，请自行修改
         *
         * @param encryptKey 加密的key
         * @param value 需要加密的内容
         * @return AES加密后的字符串字符，如果key无效则返回原内容，如果发生异常或加密失败则为空字符串
         */
        public static String encrypt(final String value, String encryptKey) {
            String encryptResult = "";
            // An empty or wrong-length key skips encryption and returns the value unchanged.
            if (TextUtils.isEmpty(encryptKey) || (encryptKey.length() != KEY_LENGTH))
                return value;

            try {
                byte[] raw = encryptKey.getBytes(UTF_8);
                SecretKeySpec skeySpec = new SecretKeySpec(raw, AES.AES);
                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
                // A null value throws NullPointerException here, and that exception is not caught.
                byte[] encrypted = cipher.doFinal(value.getBytes(UTF_8));
                // Base64.DEFAULT breaks the output into lines and ends it with a newline.
                encryptResult = Base64.encodeToString(encrypted, Base64.DEFAULT);
            } catch (UnsupportedEncodingException | NoSuchAlgorithmException | InvalidKeyException | BadPaddingException |
                    NoSuchPaddingException | IllegalBlockSizeException e) {
                e.printStackTrace();
            }

            return encryptResult;
        }


        /**
         * AES加密中计算AESKey的算法
         *
         * @param time 用于计算key的时间
         * @return AESKey
         */
        public static String getEncryptKey(long time) {
            String key = "";
            String timeStr = String.valueOf(time);

            // 第一步取后6位进行计算
            if (timeStr.length() <= 6) {
                return key;
            }

            // Keeps the last six digits; for example, time 1234567890123 gives 890123. Each digit
            // is used below as an index from 0 to 9.
            timeStr = timeStr.substring(timeStr.length() - 6, timeStr.length());

            // 第二步获取时间的md5
            String timeNumHash = SecurityUtils.MD5.get32MD5String(String.valueOf(time));

            if ((!TextUtils.isEmpty(timeNumHash)) && (timeNumHash.length() == 32)) {
                // 第三步 根据奇偶性获取对应的字符
                boolean even = (time % 2 == 0);
                // Even times take hash characters 0 to 29 and odd times take characters 2 to 31.
                // Either way this gives 30 characters, which form three 10-character segments.
                String clubStr = timeNumHash.substring(even ? 0 : 2, even ? 30 : 32);

                // For each segment, every one of the six digits picks one character, giving 18 in
                // all. For example, digits 890123 take a segment's characters at positions 8, 9,
                // 0, 1, 2 and 3.
                for (int i = 0; i < clubStr.length(); i += 10) {
                    String tempSegment = clubStr.substring(i, i + 10);

                    // 注意这里的循环次数是时间字符串的长度
                    for (int j = 0; j < timeStr.length(); j++) {
                        key += String.valueOf(tempSegment.charAt(Integer.valueOf(String.valueOf(timeStr.charAt(j)))));
                    }
                }
            }

            BILog.i("encrypt time:" + time);
            // Keeps the first 16 of the 18 picked characters: all six from each of the first two
            // segments and four from the third.
            return key.substring(0, 16);
        }


    }


    public static class AES {

        /**
         * Both encrypt and decrypt use this same key, so output from encrypt can be read back by
         * decrypt.
         */
        private static final byte[] RAW_KEY = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

        public static final String AES = "AES";

        public static String encrypt(String input) {
            // Encrypts the default-charset bytes of input and hex-encodes the cipher bytes.
            return StringUtils.toHex(encrypt(RAW_KEY, input.getBytes()));
        }

        public static String decrypt(String encrypted) {
            byte[] dRet = null;
            try {
                byte[] enc = StringUtils.toByte(encrypted);
                dRet = decrypt(RAW_KEY, enc);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If hex parsing or decryption fails, the input string is returned unchanged.
            return (dRet != null ? new String(dRet) : encrypted);
        }

        private static byte[] encrypt(byte[] raw, byte[] clear) {
            SecretKeySpec skeySpec = new SecretKeySpec(raw, 0, raw.length, AES);
            byte[] encrypted = null;
            try {
                // The bare AES transformation leaves the mode and padding to the provider's
                // defaults.
                Cipher cipher = Cipher.getInstance(AES);

                cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
                encrypted = cipher.doFinal(clear);

            } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
                e.printStackTrace();
            }
            // Returns null when any cipher step fails.
            return encrypted;
        }

        private static byte[] decrypt(byte[] raw, byte[] encrypted) {
            SecretKeySpec skeySpec = new SecretKeySpec(raw, 0, raw.length, AES);
            byte[] decrypted = null;
            try {
                Cipher cipher = Cipher.getInstance(AES);
                cipher.init(Cipher.DECRYPT_MODE, skeySpec);
                decrypted = cipher.doFinal(encrypted);

            } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
                e.printStackTrace();
            }
            return decrypted;
        }

    }


}
