/*
 * Sets up the SDK's handlers, one on the main looper and one wrapping a background-priority thread
 * named threadIO; each initThreads call starts a new such thread.
 */
package com.veltatra.client.ads.internals.utils;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

public class ThreadUtils {

    private static LooperHandler ioHandler;
    private static MainHandler mainHandler;

    public static void initThreads() {
        mainHandler = new MainHandler(Looper.getMainLooper());
        HandlerThread threadIO = new HandlerThread("threadIO");
        threadIO.start();
        ioHandler = LooperHandler.getInstance(threadIO.getLooper());
        Process.setThreadPriority(threadIO.getThreadId(), Process.THREAD_PRIORITY_BACKGROUND);
    }

    /**
     * Null until initThreads has run.
     */
    public static MainHandler getMainHandler() {
        return mainHandler;
    }

}
