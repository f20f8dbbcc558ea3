/*
 * Callback that startNewDownload uses for action code 14 with tracking event 102012; onTracked has
 * AppDownloader set the record's state to 1, as DownloadingCallback does.
 */
package com.veltatra.client.ads.internals.download;

final class StartedCallback implements TrackManager.TrackCallback {
    private final AppDownloader downloader;
    private final DownloadRecord record;

    private StartedCallback(AppDownloader downloader, DownloadRecord record) {
        this.downloader = downloader;
        this.record = record;
    }

    public static TrackManager.TrackCallback create(AppDownloader downloader, DownloadRecord record) {
        return new StartedCallback(downloader, record);
    }

    @Override
    public void onTracked() {
        downloader.markStarted(record);
    }
}
