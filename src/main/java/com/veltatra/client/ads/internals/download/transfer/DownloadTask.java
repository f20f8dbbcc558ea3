package com.veltatra.client.ads.internals.download.transfer;

import java.util.List;

/**
 * One file download. A task that is stopped and not running is paused and can be resumed from its
 * stored segments.
 */
public class DownloadTask {
    public final String url;
    public final String path;
    final List<DownloadHeader> headers;
    final DownloadListener listener;
    /**
     * Set from the server's length on a fresh start, or from the file's length on resume.
     */
    long size;
    /**
     * volatile because network and worker threads set these flags and other threads read them
     * without a lock.
     */
    volatile boolean stopped;
    volatile boolean running;
    volatile boolean finished;

    DownloadTask(String url, String path, List<DownloadHeader> headers, DownloadListener listener) {
        this.url = url;
        this.path = path;
        this.headers = headers;
        this.listener = listener;
    }
}
