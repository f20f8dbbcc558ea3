/*
 * Forwards every click to callback.onItemClick as position 0, with the ad response and the clicked
 * view, since the banner shows a single image.
 */
package com.veltatra.client.ads.internals.adviews.banner;

import android.view.View;

import com.veltatra.client.ads.internals.bid.AdResponse;

/**
 * A click on the single image is item 0.
 */
class BannerClickListener implements View.OnClickListener {

    final BannerView bannerView;

    final BannerItemCallback callback;

    final AdResponse adData;

    BannerClickListener(BannerView bannerView, BannerItemCallback callback, AdResponse adData) {
        this.bannerView = bannerView;
        this.callback = callback;
        this.adData = adData;
    }

    @Override
    public void onClick(View v) {
        callback.onItemClick(0, adData, v);
    }
}
