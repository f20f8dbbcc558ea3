/*
 * Callback sent with the install-begin URLs after a download completes; onTracked has
 * AppDownloader write state 8, the same value startInstall's PendingCallback writes to its record.
 */
package com.veltatra.client.ads.internals.download;

final class InstallBeginCallback implements TrackManager.TrackCallback {
    private final AppDownloader downloader;
    private final DownloadRecord record;

    private InstallBeginCallback(AppDownloader downloader, DownloadRecord record) {
        this.downloader = downloader;
        this.record = record;
    }

    public static TrackManager.TrackCallback create(AppDownloader downloader, DownloadRecord record) {
        return new InstallBeginCallback(downloader, record);
    }

    @Override
    public void onTracked() {
        downloader.markInstallBegun(record);
    }
}
