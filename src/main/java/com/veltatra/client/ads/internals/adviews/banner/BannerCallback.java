/*
 * Handles image display and clicks for one BannerView. showImage records a tracking bean and
 * prefetches the image, then leaves display to ImageLoadCallback. onItemClick reports the click
 * and opens the ad's target.
 */
package com.veltatra.client.ads.internals.adviews.banner;

import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.veltatra.client.ads.internals.request.tracking.AdBean;
import com.veltatra.client.ads.internals.entity.AdBeanBuilder;
import com.veltatra.client.ads.internals.entity.AdBeanNormal;
import com.veltatra.client.ads.internals.listener.AdComponent;
import com.veltatra.client.ads.internals.bid.AdResponse;
import com.veltatra.client.ads.internals.utils.AdResourceHelper;

import java.util.ArrayList;

 class BannerCallback implements BannerItemCallback {

    final BannerView bannerView;

    BannerCallback(BannerView bannerView){
        this.bannerView = bannerView;
    }

    @Override
    public void showImage(AdResponse adData, ImageView imageView) {
        AdBeanNormal adBeanNormal = (new AdBeanBuilder(adData).build());
        AdBean adBean = new AdBean.AdBeanBuilder().setAdBean(adBeanNormal).build();

        // After a fresh response this bean sits at index 0, since onResponse resets the list
        // before showAd runs.
        bannerView.adBeans.add(adBean);

        // Tagged with the slot id so that BannerView.destroy can cancel this fetch through
        // Picasso.cancelTag.
        Picasso.with(bannerView.mContext)
                .load(adData.imageUrl)
                .tag(bannerView.adRequest.slotId)
                .fetch(new ImageLoadCallback(this,adData,imageView,adBean));

    }

    @Override
    public void onItemClick(int position, AdResponse adData, View adView) {
        ArrayList<String> impUrls = adData.impTracks;
        // Click tracking needs impression URLs on the response and a recorded bean, and position
        // must index that list. The click action and the listener call below run either way.
        if (impUrls != null && !impUrls.isEmpty() && bannerView.adBeans!= null && !bannerView.adBeans.isEmpty()) {
            AdComponent adBean = bannerView.adBeans.get(position);
            if(adBean != null) {
                adBean.trackClick(bannerView.touchPoint);
            }
        }

        AdResourceHelper.performClick(bannerView.mContext,adData, bannerView.touchPoint);
        if (null != bannerView.bannerListener) {
            bannerView.bannerListener.onAdClicked();
        }

    }

}
