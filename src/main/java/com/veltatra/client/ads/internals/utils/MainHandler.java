/*
 * Plain Handler bound to a given Looper; ThreadUtils builds it on the main looper.
 */
package com.veltatra.client.ads.internals.utils;

import android.os.Handler;
import android.os.Looper;

public class MainHandler extends Handler {
    public MainHandler(Looper looper) {
        super(looper);
    }
}
