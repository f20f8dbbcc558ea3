package com.veltatra.client.ads.internals.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceUtils {

    /**
     * "" without READ_PHONE_STATE or where the platform no longer gives it.
     */
    public static String getDeviceImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without the permission this throws SecurityException, and a null service throws
            // NullPointerException; the catch turns both into "".
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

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
            // Throws IllegalArgumentException when the package does not exist, which counts as
            // unsupported.
            int state = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            // DISABLED, DISABLED_USER and DISABLED_UNTIL_USED all give false.
            return state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                    || state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
