/*
 * Callback that startInstall sends with the install-begin URLs when an APK already on disk is
 * installed; onTracked has AppDownloader write state 8 to the newly inserted record.
 */
package com.veltatra.client.ads.internals.download;

final class PendingCallback implements TrackManager.TrackCallback {
    private final AppDownloader downloader;
    private final DownloadRecord record;

    private PendingCallback(AppDownloader downloader, DownloadRecord record) {
        this.downloader = downloader;
        this.record = record;
    }

    public static TrackManager.TrackCallback create(AppDownloader downloader, DownloadRecord record) {
        return new PendingCallback(downloader, record);
    }

    @Override
    public void onTracked() {
        downloader.markPending(record);
    }
}
