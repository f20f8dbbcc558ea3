package com.veltatra.client.ads.internals.videoload;

import com.veltatra.client.http.CacheResult;
import com.veltatra.client.http.TaskCallback;

/**
 * Keeps the requested url so onUrlResponse gets it without reading it from the result.
 */
final class UrlResponseListener implements TaskCallback {
    private final AdLoader loader;
    private final String url;

    private UrlResponseListener(AdLoader loader, String url) {
        this.loader = loader;
        this.url = url;
    }

    public static TaskCallback create(AdLoader loader, String url) {
        return new UrlResponseListener(loader, url);
    }

    @Override
    public void onResponse(CacheResult res) {
        // Runs on whatever thread RequestRunnable posts to: the handler's, or the request thread
        // when there is no handler.
        loader.onUrlResponse(url, res);
    }
}
