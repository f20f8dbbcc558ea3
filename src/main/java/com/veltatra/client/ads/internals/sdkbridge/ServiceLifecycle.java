package com.veltatra.client.ads.internals.sdkbridge;

import android.content.Intent;
import android.os.IBinder;

/**
 * The Service callbacks the host's service forwards to the plug-in.
 */
public interface ServiceLifecycle {
    void onCreate();

    /**
     * The return value is what the host's service returns from its own onStartCommand.
     */
    int onStartCommand(Intent intent, int flags, int startId);

    IBinder onBind(Intent intent);

    boolean onUnbind(Intent intent);

    void onRebind(Intent intent);

    void onDestroy();
}
