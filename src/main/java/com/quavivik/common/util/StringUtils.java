package com.quavivik.common.util;

public class StringUtils {

    private static final String HEX = "0123456789abcdef";

    /** Lower-case hex, two digits a byte. */
    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
        }
        return builder.toString();
    }

    /** Reverse of {@link #toHex(byte[])}; either case is read. */
    public static byte[] toByte(String hex) {
        int length = hex.length() / 2;
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return result;
    }

    /**
     * Joins the parts with the delimiter; where one part already ends with it or the next starts
     * with it, it is not doubled. Null parts are skipped.
     */
    public static String join(String delimiter, String... parts) {
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (String part : parts) {
            if (part == null) {
                continue;
            }
            if (!first) {
                boolean endsWith = builder.toString().endsWith(delimiter);
                boolean startsWith = part.startsWith(delimiter);
                if (endsWith && startsWith) {
                    part = part.substring(delimiter.length());
                } else if (!endsWith && !startsWith) {
                    builder.append(delimiter);
                }
            }
            builder.append(part);
            first = false;
        }
        return builder.toString();
    }
}
