package com.veltatra.client.ads.internals.listener;

/**
 * What a banner tells the host.
 */
public interface BannerAdListener {

    /**
     * AdActionBridgeMap sends these four as codes 1 to 4, in this order.
     */
    void onAdFailed(String msg);

    void onAdShown();

    void onAdClicked();

    void onAdClosed();
}
