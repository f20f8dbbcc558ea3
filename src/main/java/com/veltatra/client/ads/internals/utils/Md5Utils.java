package com.veltatra.client.ads.internals.utils;

import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    /**
     * Lowercase hex MD5 (StringUtils.digestHex), for callers that cannot take the checked
     * exception; every platform has MD5.
     */
    public static String md5(String text) {
        try {
            return StringUtils.digestHex(text);
        } catch (NoSuchAlgorithmException e) {
            // Unchecked, so a failure still surfaces rather than yielding a null or empty hash.
            throw new IllegalStateException(e);
        }
    }
}
