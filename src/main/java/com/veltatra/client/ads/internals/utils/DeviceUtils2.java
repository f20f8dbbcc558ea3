package com.veltatra.client.ads.internals.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class DeviceUtils2 {

    /**
     * True from Android 10, where shared storage is scoped and the SDK's own (pausable) downloader
     * writes the apk itself.
     */
    public static boolean canPause() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Whether the system download provider is installed and not disabled.
     */
    public static boolean isSupportedDevice(Context context) {
        try {
            int state = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            return state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                    || state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
