/*
 * Callback that startNewDownload uses for action code 12 with tracking event 102009; onTracked has
 * AppDownloader set the record's state to 1, the same value StartedCallback writes.
 */
package com.veltatra.client.ads.internals.download;

final class DownloadingCallback implements TrackManager.TrackCallback {
    private final AppDownloader downloader;
    private final DownloadRecord record;

    private DownloadingCallback(AppDownloader downloader, DownloadRecord record) {
        this.downloader = downloader;
        this.record = record;
    }

    public static TrackManager.TrackCallback create(AppDownloader downloader, DownloadRecord record) {
        return new DownloadingCallback(downloader, record);
    }

    @Override
    public void onTracked() {
        downloader.markDownloading(record);
    }
}
