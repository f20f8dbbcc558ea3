/*
 * Stores and reads long values in private SharedPreferences named by AdConfig's spName, looking
 * the file up on every call.
 */
package com.veltatra.client.ads.internals.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltatra.client.ads.internals.AdConfig;

/**
 * Values kept in the host-named preferences file ($spName).
 */
public class PreferenceUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(AdConfig.getInstance().spName, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, long value) {
        // apply writes to disk in the background, but a getLong right after already sees the
        // value.
        prefs(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }
}
