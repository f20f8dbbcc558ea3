package com.veltatra.client.ads.internals.sdkbridge;

import android.graphics.Bitmap;

/**
 * What a video ad tells its host: load result, errors, video cache result and playback steps.
 */
public interface VideoEventListener {
    /** The ad request's outcome. */
    void onLoadResult(boolean success, long errorCode);

    /** An error message. */
    void onError(String msg);

    /** Whether the ad's video is cached and playable. */
    void onVideoCached(boolean cached);

    /** A network error message. */
    void onNetError(String msg);

    /** The cached video's first frame. */
    void setCover(Bitmap cover);

    /**
     * Playback start and end, forwarded to the host as events 6 and 7.
     */
    void onVideoPlay();

    void onVideoEnd();

    /**
     * Whether skip or close may be used now, forwarded as events 8 and 9.
     */
    void setSkipEnabled(boolean enabled);

    void setCloseEnabled(boolean enabled);
}
