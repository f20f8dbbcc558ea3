package com.veltatra.client.ads.internals.utils;

import android.util.Log;

/**
 * The plug-in's log, under one tag. Verbose and debug lines are written only while the host's
 * logSwitch has turned verboseEnabled on; info, warnings and errors always are.
 */
public class Logger {
    private static final String TAG = "AdSdk";

    /**
     * It is read on every verbose or debug call, so a change applies to the very next line logged.
     */
    public static boolean verboseEnabled = false;

    public static void logVerbose(String msg) {
        if (verboseEnabled) {
            Log.v(TAG, msg);
        }
    }

    public static void logDebug(String msg) {
        if (verboseEnabled) {
            Log.d(TAG, msg);
        }
    }

    public static void logInfo(String msg) {
        Log.i(TAG, msg);
    }

    public static void logWarn(String msg) {
        Log.w(TAG, msg);
    }

    public static void logWarn(String msg, Throwable throwable) {
        Log.w(TAG, msg, throwable);
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }

    public static void logError(String msg, Throwable throwable) {
        Log.e(TAG, msg, throwable);
    }

    /**
     * Same output as logError with a throwable.
     */
    public static void logException(String msg, Throwable throwable) {
        Log.e(TAG, msg, throwable);
    }
}
