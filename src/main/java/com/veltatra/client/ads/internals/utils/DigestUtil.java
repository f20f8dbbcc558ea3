/*
 * Hashes a byte array with MD5 through the platform MessageDigest and returns the raw 16-byte
 * digest.
 */
package com.veltatra.client.ads.internals.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil {

    /**
     * MD5 of the bytes.
     */
    public static byte[] digest(byte[] src) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("MD5").digest(src);
    }
}
