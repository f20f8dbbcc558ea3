/*
 * String helpers: lowercase hex encoding of bytes, a hex digest of a string through DigestUtil,
 * and a regex replace that falls back to an empty string.
 */
package com.veltatra.client.ads.internals.utils;

import android.text.TextUtils;

import java.security.NoSuchAlgorithmException;

public class StringUtils {

    private static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B',
            'C', 'D', 'E', 'F'
    };

    public static String bytesToHex(byte[] src) {
        char[] buf = new char[2 * src.length];
        int n = 0;
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xff makes a negative byte positive, so -1 becomes 255 and is written
            // as ff, while 10 is written as 0a.
            int v = src[i] & 0xff;
            buf[n++] = HEX_DIGITS[v >>> 4 & 0xf];
            buf[n++] = HEX_DIGITS[v & 0xf];
        }
        return new String(buf).toLowerCase();
    }

    public static String digestHex(String key) throws NoSuchAlgorithmException {
        // getBytes uses the platform default charset, so the digest of a non-ASCII key depends on
        // that charset.
        byte[] src = DigestUtil.digest(key.getBytes());
        return bytesToHex(src);
    }


    /**
     * regex is a regex, not a literal; an empty input or a failed replacement returns "".
     */
    public static String replaceRegex(String macroUrl, String regex, String replacement) {
        String result = "";
        if (!TextUtils.isEmpty(macroUrl)) {
            try {
                result = macroUrl.replaceAll(regex, replacement);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
