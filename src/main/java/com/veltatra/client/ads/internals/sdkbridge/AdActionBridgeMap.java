package com.veltatra.client.ads.internals.sdkbridge;

import com.veltatra.client.ads.internals.listener.BannerAdListener;
import com.veltatra.client.ads.internals.utils.EventDispatcher;

import java.util.Map;

/**
 * A banner's or splash's events, sent to the host's listener map: 1 failed (message), 2 shown,
 * 3 clicked, 4 closed/dismissed.
 */
public class AdActionBridgeMap implements BannerAdListener {

    private final EventDispatcher host;

    /**
     * The raw map is passed on unchecked; the host's listener map must answer codes 1 to 4.
     */
    public AdActionBridgeMap(Map listener) {
        host = new EventDispatcher(listener);
    }

    @Override
    public void onAdFailed(String msg) {
        // Only a failure carries data; the other events send their code alone.
        host.dispatchWithData(1, msg);
    }

    @Override
    public void onAdShown() {
        host.dispatch(2);
    }

    @Override
    public void onAdClicked() {
        host.dispatch(3);
    }

    @Override
    public void onAdClosed() {
        host.dispatch(4);
    }
}
