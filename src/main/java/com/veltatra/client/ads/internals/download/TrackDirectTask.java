/*
 * Runnable that runs TrackManager.trackDirectSync with the track id, callback and video key
 * captured when it was created. TrackManager.trackDirect hands it to TaskExecutor so the tracking
 * requests run off the caller's thread.
 */
package com.veltatra.client.ads.internals.download;

final class TrackDirectTask implements Runnable {
    private final int trackId;
    private final TrackManager.TrackCallback callback;
    private final String videoKey;
    private final TrackManager manager;

    private TrackDirectTask(TrackManager manager, int trackId, TrackManager.TrackCallback callback, String videoKey) {
        this.manager = manager;
        this.trackId = trackId;
        this.callback = callback;
        this.videoKey = videoKey;
    }

    public static Runnable create(TrackManager manager, int trackId, TrackManager.TrackCallback callback, String videoKey) {
        return new TrackDirectTask(manager, trackId, callback, videoKey);
    }

    @Override
    public void run() {
        // Reads the manager's current adBean when the task runs, not when it was created.
        manager.trackDirectSync(trackId, callback, videoKey);
    }
}
