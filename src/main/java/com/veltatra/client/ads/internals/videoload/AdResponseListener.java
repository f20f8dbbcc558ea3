/*
 * Carries the loader, slot and callback of one ad request, so that a response from TaskExecutor
 * reaches AdLoader.onAdResponse together with that context. It is the response counterpart of
 * AdErrorListener, and both are created per request in loadAd.
 */
package com.veltatra.client.ads.internals.videoload;

import com.veltatra.client.ads.internals.adviews.AdViewParams;
import com.veltatra.client.ads.internals.net.callback.api.AdCallback;
import com.veltatra.client.http.CacheResult;
import com.veltatra.client.http.TaskCallback;

final class AdResponseListener implements TaskCallback {
    private final AdLoader loader;
    private final AdViewParams slot;
    private final AdCallback view;

    private AdResponseListener(AdLoader loader, AdViewParams slot, AdCallback view) {
        this.loader = loader;
        this.slot = slot;
        this.view = view;
    }

    public static TaskCallback create(AdLoader loader, AdViewParams slot, AdCallback view) {
        return new AdResponseListener(loader, slot, view);
    }

    @Override
    public void onResponse(CacheResult res) {
        loader.onAdResponse(slot, view, res);
    }
}
