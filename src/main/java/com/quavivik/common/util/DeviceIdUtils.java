package com.quavivik.common.util;

import android.content.Context;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The derived id is cached in a static field for the life of the process.
 */
public class DeviceIdUtils {
	private static String mDeviceUniqueId;

    /**
     * encrypt original to md5
     *
     * @param original
     * @return  byte[]
     */
    private static byte[] baseEncrypt2md5(String original)
    {
        byte[] md5Str = null;

        try
        {
            MessageDigest md = MessageDigest.getInstance("MD5");

            // The bytes use the platform default charset, so the digest depends on that charset
            // for non-ASCII input.
            md.update(original.getBytes());

            md5Str = md.digest();
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }

        return md5Str;
    }

    /**
     * convert id string to the hex of its md5 digest, cut to the given length.
     * returns an empty string if length is not positive
     *
     * @param id
     * @param length
     * @return String
     */
    private static String convertID(String id, int length)
    {
        String retStr = "";

        do
        {
            if (length <= 0)
            {
                break;
            }

            // Odd lengths round up to whole bytes: length 23 needs 12 bytes, and the hex string is
            // then cut back to 23 characters.
            byte[] tmp = new byte[(length + 1) / 2];

            byte[] md5Bytes = baseEncrypt2md5(id);

            int md5Size = md5Bytes.length;

            if (tmp.length <= md5Size)
            {
                // When 16 MD5 bytes are enough, the last tmp.length bytes are taken. Longer
                // requests keep the whole digest and pad with zero bytes.
                System.arraycopy(md5Bytes, md5Size - tmp.length, tmp, 0, tmp.length);
            }
            else
            {
                System.arraycopy(md5Bytes, 0, tmp, 0, md5Bytes.length);

                for (int i = 0; i < tmp.length - md5Size; ++i)
                {
                    tmp[md5Size + i] = 0;
                }
            }

            String hex = StringUtils.toHex(tmp);

            retStr = hex.substring(0, length);
        }
        while (false);

        return retStr;
    }

    /**
     * get hash id in hex
     * @param context
     * @param length
     * @return String
     */
    public static String getDeviceUniqueId(Context context, int... length)
    {
        // Only the first non-empty result is cached, so later calls return it whatever length they
        // pass. A length of 0 gives an empty id, which is recomputed on the next call.
        if(TextUtils.isEmpty(mDeviceUniqueId)) {
            String id = DeviceUtils.getOriginalDeviceId(context) + DeviceUtils.getIMEI(context) + DeviceUtils.getWifiMac(context)  + DeviceUtils.getSerial();

            int len = 23;           // default length

            if ((length != null) && (length.length > 0)) {
                len = length[0];
                // A negative length is clamped to 0, which makes convertID return an empty string.
                if (len < 0) {
                    len = 0;
                }
            }
            mDeviceUniqueId = convertID(id, len);
        }
        return mDeviceUniqueId;
    }

}
