/*
 * Callback that onDownloadComplete sends with the download-complete URLs; onTracked has
 * AppDownloader write state 2, which handlePackageAdded later treats as awaiting install tracking.
 */
package com.veltatra.client.ads.internals.download;

final class DownloadedCallback implements TrackManager.TrackCallback {
    private final AppDownloader downloader;
    private final DownloadRecord record;

    private DownloadedCallback(AppDownloader downloader, DownloadRecord record) {
        this.downloader = downloader;
        this.record = record;
    }

    public static TrackManager.TrackCallback create(AppDownloader downloader, DownloadRecord record) {
        return new DownloadedCallback(downloader, record);
    }

    @Override
    public void onTracked() {
        downloader.markDownloaded(record);
    }
}
