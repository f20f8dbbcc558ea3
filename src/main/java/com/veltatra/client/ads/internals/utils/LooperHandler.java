/*
 * Builds a Handler bound to the given Looper; getInstance returns a new handler on each call, not
 * a shared one.
 */
package com.veltatra.client.ads.internals.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler on a background thread's looper.
 */
public class LooperHandler extends Handler {

    private LooperHandler(Looper looper) {
        super(looper);
    }

    public static LooperHandler getInstance(Looper looper) {
        return new LooperHandler(looper);
    }
}
