/*
 * Finishes a banner image fetch. On success it loads the cached image into the view, reveals the
 * close button, label and banner, reports the show and tracks the display through the shared
 * AdBean. On failure it hides them and reports the error with the slot id.
 */
package com.veltatra.client.ads.internals.adviews.banner;

import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.veltatra.client.ads.internals.request.tracking.AdBean;
import com.veltatra.client.ads.internals.bid.AdResponse;
import com.veltatra.client.ads.internals.utils.Logger;

 class ImageLoadCallback implements Callback {

    final BannerCallback parentCallback;

    final AdResponse adData;

    final ImageView imageView;

    final AdBean adBean;

    ImageLoadCallback(BannerCallback callback, AdResponse adData, ImageView imageView, AdBean adBean){
        this.parentCallback = callback;
        this.adData = adData;
        this.imageView = imageView;
        this.adBean = adBean;
    }

    @Override
    public void onSuccess() {
        try {
            // fit() waits for the view's measured size, and centerCrop fills that size, cutting
            // off the overflow.
            Picasso.with(parentCallback.bannerView.mContext)
                    .load(adData.imageUrl)
                    .fit()
                    .centerCrop()
                    .into(imageView);
        } catch (Exception e) {
            Logger.logWarn("Image load exception:" + e.getMessage());
            // Returning here keeps the banner hidden and sends neither onAdShown nor a display
            // track.
            return;
        }
        parentCallback.bannerView.closeButton.setVisibility(View.VISIBLE);
        parentCallback.bannerView.adLabel.setVisibility(View.VISIBLE);
        parentCallback.bannerView.setVisibility(View.VISIBLE);
        if(null !=parentCallback.bannerView.bannerListener){
            parentCallback.bannerView.bannerListener.onAdShown();
        }
        // Set before adBean.trackDisplay so a close during that call still reports onAdClosed.
        parentCallback.bannerView.adShown = true;
        adBean.trackDisplay();
    }

    @Override
    public void onError() {
        // Hiding the whole view also lets BannerView.refresh request again, since refresh acts
        // only while the banner is not visible.
        parentCallback.bannerView.closeButton.setVisibility(View.GONE);
        parentCallback.bannerView.adLabel.setVisibility(View.GONE);
        parentCallback.bannerView.setVisibility(View.GONE);
        if(null != parentCallback.bannerView.bannerListener){
            parentCallback.bannerView.bannerListener.onAdFailed("slotId "+ parentCallback.bannerView.adRequest.slotId + " videoAd cache video file error 30002");
        }
    }
}
