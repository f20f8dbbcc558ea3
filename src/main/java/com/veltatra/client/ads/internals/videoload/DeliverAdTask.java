/*
 * Wraps a parsed ad and its callback in a Runnable that AdLoader posts to its main-looper handler,
 * so showAd delivers the ad on the main thread.
 */
package com.veltatra.client.ads.internals.videoload;

import com.veltatra.client.ads.internals.bid.AdResponse;
import com.veltatra.client.ads.internals.net.callback.api.AdCallback;

final class DeliverAdTask implements Runnable {
    private final AdCallback view;
    private final AdResponse ad;

    private DeliverAdTask(AdCallback view, AdResponse ad) {
        this.view = view;
        this.ad = ad;
    }

    public static Runnable create(AdCallback view, AdResponse ad) {
        return new DeliverAdTask(view, ad);
    }

    @Override
    public void run() {
        AdLoader.showAd(view, ad);
    }
}
