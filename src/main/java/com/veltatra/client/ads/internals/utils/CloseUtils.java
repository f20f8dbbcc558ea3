package com.veltatra.client.ads.internals.utils;

import java.io.Closeable;

public class CloseUtils {

    /**
     * Closes a stream or cursor; null is ignored and a failure to close is swallowed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // This catches Exception, so runtime failures from close are swallowed as well as
                // IOException.
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Same as closeQuietly: it accepts null and never throws.
     */
    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }
}
