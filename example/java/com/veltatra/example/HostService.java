/*
 * Forwards each Service lifecycle call to the DownloadService2 instance from getInstance(this),
 * and returns its start mode and binder as its own. super runs first in onCreate and last in
 * onDestroy, so the forwarded calls sit inside the service's own lifetime.
 */
package com.veltatra.example;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.veltatra.client.ads.internals.sdkbridge.DownloadService2;

/** The host's service ($serviceClass): forwards its lifecycle to the plug-in's download service. */
public class HostService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        DownloadService2.getInstance(this).onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return DownloadService2.getInstance(this).onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return DownloadService2.getInstance(this).onBind(intent);
    }

    @Override
    public void onDestroy() {
        DownloadService2.getInstance(this).onDestroy();
        super.onDestroy();
    }
}
