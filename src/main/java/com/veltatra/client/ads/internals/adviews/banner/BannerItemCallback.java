/*
 * Calls from banner items to their owner: one binds an ad's image into an ImageView, and one
 * reports a click with its position and view.
 */
package com.veltatra.client.ads.internals.adviews.banner;

import android.view.View;
import android.widget.ImageView;

import com.veltatra.client.ads.internals.bid.AdResponse;

interface BannerItemCallback {

    void showImage(AdResponse adData, ImageView imageView);

    void onItemClick(int position, AdResponse adData, View adView);
}
