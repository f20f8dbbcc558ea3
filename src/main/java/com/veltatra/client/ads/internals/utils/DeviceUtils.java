package com.veltatra.client.ads.internals.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceUtils {

    /**
     * "" without READ_PHONE_STATE or where the platform no longer gives it.
     */
    public static String getDeviceImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
