/*
 * Runnable that onCreate hands to TaskExecutor; it calls runStartupTasks, which deletes expired
 * records first and then compares stored states with installed packages.
 */
package com.veltatra.client.ads.internals.download;

final class StartupTask implements Runnable {
    private final AppDownloader downloader;

    private StartupTask(AppDownloader downloader) {
        this.downloader = downloader;
    }

    public static Runnable create(AppDownloader downloader) {
        return new StartupTask(downloader);
    }

    @Override
    public void run() {
        downloader.runStartupTasks();
    }
}
