/*
 * Tracking callback that handlePackageDeleted sends with the uninstall URLs; its onTracked makes
 * AppDownloader log the package and videoKey and write state 256 to the record.
 */
package com.veltatra.client.ads.internals.download;

final class DeleteCallback implements TrackManager.TrackCallback {
    private final AppDownloader downloader;
    private final DownloadRecord record;

    private DeleteCallback(AppDownloader downloader, DownloadRecord record) {
        this.downloader = downloader;
        this.record = record;
    }

    public static TrackManager.TrackCallback create(AppDownloader downloader, DownloadRecord record) {
        return new DeleteCallback(downloader, record);
    }

    @Override
    public void onTracked() {
        downloader.markDeleted(record);
    }
}
