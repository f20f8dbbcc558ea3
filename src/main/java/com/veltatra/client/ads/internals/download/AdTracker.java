package com.veltatra.client.ads.internals.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.veltatra.client.ads.internals.AdConfig;
import com.veltatra.client.ads.internals.cloud.PackageEntry;
import com.veltatra.client.ads.internals.utils.Logger;

/**
 * Reports the apps installed through ads: each one joins AdConfig.installedApps, the app list that
 * bid requests carry.
 */
public class AdTracker {
    private static final AdTracker instance = new AdTracker();

    public static AdTracker getInstance() {
        return instance;
    }

    /**
     * A package already in the list, or no longer installed, is left out.
     */
    public synchronized void trackInstalled(Context context, DownloadRecord record) {
        for (PackageEntry entry : AdConfig.getInstance().installedApps) {
            if (entry.packageName.equals(record.pkg)) {
                return;
            }
        }
        try {
            PackageManager pm = context.getPackageManager();
            // Flags 0 fetch only the basic info, which is enough for versionCode and
            // applicationInfo.
            PackageInfo info = pm.getPackageInfo(record.pkg, 0);
            PackageEntry entry = new PackageEntry();
            entry.packageName = record.pkg;
            entry.version = info.versionCode;
            // loadLabel returns a CharSequence. String.valueOf stores it as a plain String.
            entry.name = String.valueOf(info.applicationInfo.loadLabel(pm));
            AdConfig.getInstance().installedApps.add(entry);
        } catch (PackageManager.NameNotFoundException e) {
            // A package removed before this call ends up here, and the list stays as it was.
            Logger.logWarn("installed package not found:" + record.pkg);
        }
    }
}
