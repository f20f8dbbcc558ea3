/*
 * Runnable that carries a package-removed intent from onPackageDeleted to TaskExecutor; when run,
 * it calls handlePackageDeleted, which sends uninstall tracking for matching records in installed
 * states.
 */
package com.veltatra.client.ads.internals.download;

import android.content.Intent;

final class PackageDeletedTask implements Runnable {
    private final AppDownloader downloader;
    private final Intent intent;

    private PackageDeletedTask(AppDownloader downloader, Intent intent) {
        this.downloader = downloader;
        this.intent = intent;
    }

    public static Runnable create(AppDownloader downloader, Intent intent) {
        return new PackageDeletedTask(downloader, intent);
    }

    @Override
    public void run() {
        downloader.handlePackageDeleted(intent);
    }
}
