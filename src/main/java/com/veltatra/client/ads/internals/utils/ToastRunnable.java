/*
 * Shows one toast with the stored context, message and duration when run; ToastUtils posts it to
 * the main looper.
 */
package com.veltatra.client.ads.internals.utils;

import android.content.Context;
import android.widget.Toast;

final class ToastRunnable implements Runnable {
    final Context context;
    final String message;
    final int duration;

    ToastRunnable(Context context, String message, int duration) {
        this.context = context;
        this.message = message;
        this.duration = duration;
    }

    @Override
    public void run() {
        Toast.makeText(ToastRunnable.this.context, message, duration).show();
    }
}
