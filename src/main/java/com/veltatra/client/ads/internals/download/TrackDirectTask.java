package com.veltatra.client.ads.internals.download;

/**
 * Runs trackDirectSync later on an executor thread; it reads the manager's AdBean as it is when it
 * runs, not when it was queued.
 */
final class TrackDirectTask implements Runnable {
    private final int trackId;
    private final TrackManager.TrackCallback callback;
    private final String url;
    private final TrackManager manager;

    private TrackDirectTask(TrackManager manager, int trackId, TrackManager.TrackCallback callback, String url) {
        this.manager = manager;
        this.trackId = trackId;
        this.callback = callback;
        this.url = url;
    }

    public static Runnable create(TrackManager manager, int trackId, TrackManager.TrackCallback callback, String url) {
        return new TrackDirectTask(manager, trackId, callback, url);
    }

    @Override
    public void run() {
        manager.trackDirectSync(trackId, callback, url);
    }
}
