/*
 * Hashes a password with MD5 and returns the digest as 32 lowercase hex characters; null or empty
 * input returns null, as does a digest failure.
 */
package com.obretia.app.dailysentence.util;

import java.security.MessageDigest;

public class PasswordEncoder {
    public static String encode(String password) {
        return md5(password);
    }

    private static String md5(String password) {
        String resultPwd = null;
        if ((password == null) || ("".equals(password))) {
            return resultPwd;
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");

            messageDigest.update(password.getBytes());
            byte[] resourcePassword = messageDigest.digest();
            StringBuffer sb = new StringBuffer("");
            for (int i = 0; i < resourcePassword.length; i++) {
                // Shifts the signed byte into 0..255 and pads values below 16 with a zero, so byte
                // -1 becomes ff and byte 10 becomes 0a.
                int j = resourcePassword[i];
                if (j < 0)
                    j += 256;
                if (j < 16)
                    sb.append("0");
                sb.append(Integer.toHexString(j));
            }
            resultPwd = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultPwd;
    }
}
