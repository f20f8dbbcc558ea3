package com.veltatra.client.ads.internals.download.transfer;

import java.io.File;

/**
 * Collects the workers of one task run: sums the bytes, stores each segment's progress and
 * reports completion once every worker has ended without interruption.
 */
class DownloadProgressHandler {
    private final DownloadTask task;
    private final DownloadStore store;
    private long downloaded;
    private int running;
    private boolean interrupted;
    /**
     * Starts at -1, so the first progress call always reports, even at 0 percent.
     */
    private int percent = -1;

    DownloadProgressHandler(DownloadTask task, DownloadStore store, long downloaded, int running) {
        this.task = task;
        this.store = store;
        this.downloaded = downloaded;
        this.running = running;
    }

    /**
     * The listener hears of the byte count only when the whole percent changes.
     */
    synchronized void onProgress(int size) {
        downloaded += size;
        // Multiplying before dividing keeps integer precision: 512 of 2048 bytes gives 25.
        int current = (int) (downloaded * 100 / task.size);
        if (current != percent) {
            percent = current;
            task.listener.onProgress((int) downloaded);
        }
    }

    synchronized void complete(DownloadSegment segment) {
        store.updateThread(segment);
        workerEnded();
    }

    synchronized void interrupt(DownloadSegment segment) {
        store.updateThread(segment);
        interrupted = true;
        workerEnded();
    }

    /**
     * Runs only under the lock held by complete or interrupt.
     */
    private void workerEnded() {
        running--;
        // The test is <= rather than ==, so an extra worker end still leads to finish.
        if (running <= 0) {
            finish();
        }
    }

    /**
     * A stopped task ends paused with its segments kept; any other interruption is an error.
     */
    synchronized void finish() {
        // running is cleared first, so hasActiveTask and a network resume see the task as idle.
        task.running = false;
        if (!interrupted) {
            task.finished = true;
            store.deleteThreads(task.url);
            store.updateTask(task);
            task.listener.onFinish((int) downloaded);
            task.listener.onComplete(new File(task.path));
        } else if (!task.stopped) {
            task.listener.onError(1, "download interrupted:" + task.url);
        }
    }
}
