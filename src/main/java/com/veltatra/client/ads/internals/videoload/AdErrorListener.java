/*
 * Adapts the http layer's error callback for one ad request. It keeps that request's slot and
 * AdCallback so a failed request is reported through AdLoader.onAdError with the right slot id.
 */
package com.veltatra.client.ads.internals.videoload;

import com.veltatra.client.ads.internals.adviews.AdViewParams;
import com.veltatra.client.ads.internals.net.callback.api.AdCallback;
import com.veltatra.client.http.CacheError;
import com.veltatra.client.http.ErrorListener;

final class AdErrorListener implements ErrorListener {
    private final AdViewParams slot;
    private final AdCallback view;

    private AdErrorListener(AdViewParams slot, AdCallback view) {
        this.slot = slot;
        this.view = view;
    }

    /**
     * AdLoader.loadAd creates one per request and passes it to TaskExecutor.submit.
     */
    public static ErrorListener create(AdViewParams slot, AdCallback view) {
        return new AdErrorListener(slot, view);
    }

    @Override
    public void onError(CacheError error) {
        AdLoader.onAdError(slot, view, error);
    }
}
