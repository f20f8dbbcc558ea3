package com.veltatra.client.ads.internals.cloud;

/**
 * An installed app reported in the bid request's user.applist.
 */
public class PackageEntry {
    public String packageName;
    /**
     * The versionCode that AdTracker reads from PackageInfo.
     */
    public int version;
    /**
     * The app's label, not its package name.
     */
    public String name;
}
