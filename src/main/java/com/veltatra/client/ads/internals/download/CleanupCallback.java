/*
 * Tracking callback built by trackPendingInstalls for a package no longer installed; when
 * TrackManager calls onTracked, AppDownloader writes state 256 to that record.
 */
package com.veltatra.client.ads.internals.download;

final class CleanupCallback implements TrackManager.TrackCallback {
    private final AppDownloader downloader;
    private final DownloadRecord record;

    private CleanupCallback(AppDownloader downloader, DownloadRecord record) {
        this.downloader = downloader;
        this.record = record;
    }

    public static TrackManager.TrackCallback create(AppDownloader downloader, DownloadRecord record) {
        return new CleanupCallback(downloader, record);
    }

    @Override
    public void onTracked() {
        downloader.markCleaned(record);
    }
}
