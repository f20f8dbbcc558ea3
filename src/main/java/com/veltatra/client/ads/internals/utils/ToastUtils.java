/*
 * Shows short toasts from any thread by posting a ToastRunnable to a new main-looper handler;
 * setting toastEnabled to false turns every showToast call into a no-op.
 */
package com.veltatra.client.ads.internals.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {


    public static boolean toastEnabled = true;

    public static void showToast(Context context, String message) {
        if (toastEnabled) {
            postToast(context, message, Toast.LENGTH_SHORT);
        }
    }


    private static void postToast(Context context, String message, int duration) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new ToastRunnable(context, message, duration));
    }
}
