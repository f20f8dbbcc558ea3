/*
 * Callback that handlePackageAdded sends with the install URLs for records in state 2 or 8;
 * onTracked runs onInstallComplete, which writes 16 then 32 and reports the install.
 */
package com.veltatra.client.ads.internals.download;

final class InstallCompleteCallback implements TrackManager.TrackCallback {
    private final AppDownloader downloader;
    private final DownloadRecord record;

    private InstallCompleteCallback(AppDownloader downloader, DownloadRecord record) {
        this.downloader = downloader;
        this.record = record;
    }

    public static TrackManager.TrackCallback create(AppDownloader downloader, DownloadRecord record) {
        return new InstallCompleteCallback(downloader, record);
    }

    @Override
    public void onTracked() {
        downloader.onInstallComplete(record);
    }
}
