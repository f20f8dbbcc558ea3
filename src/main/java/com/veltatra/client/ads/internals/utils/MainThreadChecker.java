/*
 * Reports whether the calling thread is the main looper's thread by comparing their thread ids.
 */
package com.veltatra.client.ads.internals.utils;

import android.os.Looper;

public class MainThreadChecker {

    public static boolean isMainThread() {
        Thread currentThread = Thread.currentThread();
        Thread mainThread = Looper.getMainLooper().getThread();
        return currentThread.getId() == mainThread.getId();
    }

}
