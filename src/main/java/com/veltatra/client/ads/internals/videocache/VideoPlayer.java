package com.veltatra.client.ads.internals.videocache;

import java.io.File;

/**
 * A player told when its video file is in the cache.
 */
public interface VideoPlayer {
    void onCacheComplete(File file, String url, int percents);
}
