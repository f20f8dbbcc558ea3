/*
 * Runnable that calls TrackManager.trackAppUrlSync with the URL string and callback captured when
 * it was created. TrackManager.trackAppUrl queues it on TaskExecutor.
 */
package com.veltatra.client.ads.internals.download;

final class TrackUrlTask implements Runnable {
    private final String url;
    private final TrackManager.TrackCallback callback;

    private TrackUrlTask(String url, TrackManager.TrackCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    public static Runnable create(String url, TrackManager.TrackCallback callback) {
        return new TrackUrlTask(url, callback);
    }

    @Override
    public void run() {
        // The static call needs no TrackManager instance and reads no AdBean.
        TrackManager.trackAppUrlSync(url, callback);
    }
}
