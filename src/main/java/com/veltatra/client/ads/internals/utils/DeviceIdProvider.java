package com.veltatra.client.ads.internals.utils;

import android.os.Build;

import java.util.UUID;

public class DeviceIdProvider {

    /**
     * A stable id built from the build properties, needing no context or permission.
     */
    public static String getDeviceId() {
        String props = Build.BOARD + Build.BRAND + Build.DEVICE + Build.FINGERPRINT
                + Build.HARDWARE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        // A name-based (version 3, MD5) UUID, so the same properties always give the same id.
        return UUID.nameUUIDFromBytes(props.getBytes()).toString();
    }
}
