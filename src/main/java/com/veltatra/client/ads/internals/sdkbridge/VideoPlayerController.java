package com.veltatra.client.ads.internals.sdkbridge;

import android.app.Activity;

/**
 * The host's handle on a video ad: attach loads, getProgress tells 0 no ad, 1 ad without its
 * video file, 2 ready; detach shows.
 */
public interface VideoPlayerController {
    void onPause();

    void onResume();

    void attach(Activity activity);

    /**
     * Returns 2 only when the video file is present; 1 means an ad was found but its file is not.
     */
    int getProgress(Activity activity);

    void detach(Activity activity);

    void release();
}
