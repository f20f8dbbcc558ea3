/*
 * Runnable that carries a package-added intent from onPackageAdded to TaskExecutor; when run, it
 * calls handlePackageAdded, which matches stored records by package name and advances install
 * tracking.
 */
package com.veltatra.client.ads.internals.download;

import android.content.Intent;

final class PackageAddedTask implements Runnable {
    private final AppDownloader downloader;
    private final Intent intent;

    private PackageAddedTask(AppDownloader downloader, Intent intent) {
        this.downloader = downloader;
        this.intent = intent;
    }

    public static Runnable create(AppDownloader downloader, Intent intent) {
        return new PackageAddedTask(downloader, intent);
    }

    @Override
    public void run() {
        downloader.handlePackageAdded(intent);
    }
}
