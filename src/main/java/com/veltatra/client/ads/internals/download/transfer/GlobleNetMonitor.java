/*
 * Keeps one static receiver for connectivity broadcasts and a list of managers to notify. register
 * adds to the list and registers the receiver on first use. unregister removes one entry and drops
 * the receiver once the list is empty. onReceive reads the active network and calls each distinct
 * manager once.
 */
package com.veltatra.client.ads.internals.download.transfer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Tells the registered download managers when the network goes or comes back. Each running
 * download registers once, and the receiver stays registered while any registration is left.
 */
public class GlobleNetMonitor extends BroadcastReceiver {
    private static final List<FileDownloadManager> managers = new ArrayList<>();
    private static GlobleNetMonitor receiver;

    public static synchronized void register(FileDownloadManager manager) {
        // Duplicates are kept, so each unregister undoes exactly one register.
        managers.add(manager);
        if (receiver == null) {
            receiver = new GlobleNetMonitor();
            manager.context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static synchronized void unregister(FileDownloadManager manager) {
        managers.remove(manager);
        if (managers.isEmpty() && receiver != null) {
            // Every manager holds an application context, so unregistering through this one
            // matches the context the receiver was registered on.
            manager.context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        List<FileDownloadManager> targets;
        synchronized (GlobleNetMonitor.class) {
            // The list is copied under the lock so the callbacks run without holding it. The
            // LinkedHashSet drops duplicates while keeping their order.
            targets = new ArrayList<>(new LinkedHashSet<>(managers));
        }
        for (FileDownloadManager manager : targets) {
            manager.onNetworkChanged(connected);
        }
    }
}
