/*
 * Any click on the view this is set on calls closeAd on the banner it was built with.
 */
package com.veltatra.client.ads.internals.adviews.banner;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final BannerView bannerView;

    CloseClickListener(BannerView bannerView) {
        this.bannerView = bannerView;
    }

    @Override
    public void onClick(View v) {
        bannerView.closeAd();
    }
}
