/*
 * Holds one native ad's display data, its tracking component and the ad response, built through
 * NativeAdListenerBuilder. onShown reports a display through the tracking component. onClick
 * reports a click with its touch coordinates and then performs the ad's click action.
 */
package com.veltatra.client.ads.internals.adviews.nativead;

import android.content.Context;
import android.view.View;

import com.veltatra.client.ads.internals.entity.ClickData;
import com.veltatra.client.ads.internals.listener.AdComponent;
import com.veltatra.client.ads.internals.listener.AdEventListener;
import com.veltatra.client.ads.internals.bid.AdResponse;
import com.veltatra.client.ads.internals.utils.AdResourceHelper;
import com.veltatra.client.ads.internals.utils.Logger;

/**
 * Handles show and click events of a single native ad.
 */
 class NativeAdListener implements AdEventListener {

    private Context context;

    private String adId;

    private String slotId; //广告位Id

    private String title; //广告标题

    private String description;//描述

    private String logo;

    private String image;

    private int imageWidth; //广告image宽度

    private int imageHeight; //广告image高度

    private String brandName;//广告品牌名称

    private long createTime;

    private boolean downloadApp;

    /**
     * The tracking component. When it is null, show and click events are not tracked, but a click
     * still performs its action.
     */
    private AdComponent listener;

    private AdResponse adData;

    /**
     * Copies the builder's values, so later builder calls do not change an instance that is
     * already built.
     */
    private NativeAdListener(NativeAdListenerBuilder builder) {
        this.title = builder.title;
        this.description = builder.description;
        this.logo = builder.logo;
        this.image = builder.image;
        this.imageWidth = builder.imageWidth;
        this.imageHeight = builder.imageHeight;
        this.brandName = builder.brandName;
        this.createTime = builder.createTime;
        this.adId = builder.adId;
        this.slotId = builder.slotId;
        this.context = builder.context;
        this.listener = builder.listener;
        this.adData = builder.adData;
        this.downloadApp = builder.downloadApp;
    }

    @Override
    public void onClick(View adView, ClickData clickLocation) {
        Logger.logDebug("handleClick nav click me");
        if (listener != null) {
            listener.trackClick(clickLocation);
        }
        // Runs whether or not a tracker is set, using the stored context and response.
        AdResourceHelper.performClick(context,adData, clickLocation);
    }

    @Override
    public void onShown(View adView) {
        if (listener != null) {
            listener.trackDisplay();
        }
    }

    /**
     * Each with-method sets one field and returns the builder, so calls chain. Unset fields keep
     * Java defaults (null, 0, false) in the built listener.
     */
    public static class NativeAdListenerBuilder {

        private Context context;

        private String adId;

        private String slotId;

        private String title; //广告标题

        private String description;//描述

        private String logo;

        private String image;

        private int imageWidth; //广告image宽度

        private int imageHeight; //广告image高度

        private String brandName;//广告品牌名称

        private long createTime;

        private boolean downloadApp;

        private AdComponent listener;

        private AdResponse adData;

        public NativeAdListenerBuilder withTitle(String title) {
            this.title = title;
            return this;
        }

        public NativeAdListenerBuilder withDescription(String description) {
            this.description = description;
            return this;
        }

        public NativeAdListenerBuilder withLogo(String logo) {
            this.logo = logo;
            return this;
        }

        public NativeAdListenerBuilder withImage(String image) {
            this.image = image;
            return this;
        }

        public NativeAdListenerBuilder withImageWidth(int imageWidth) {
            this.imageWidth = imageWidth;
            return this;
        }

        public NativeAdListenerBuilder withImageHeight(int imageHeight) {
            this.imageHeight = imageHeight;
            return this;
        }

        public NativeAdListenerBuilder withBrandName(String brandName) {
            this.brandName = brandName;
            return this;
        }

        public NativeAdListenerBuilder withCreateTime(long createTime) {
            this.createTime = createTime;
            return this;
        }

        public NativeAdListenerBuilder withAdId(String adId) {
            this.adId = adId;
            return this;
        }

        /**
         * NativeAdLoader passes the application context here.
         */
        public NativeAdListenerBuilder withContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * Any AdComponent works; NativeAdLoader passes the AdBean built from the same response.
         */
        public NativeAdListenerBuilder withListener(AdComponent listener) {
            this.listener = listener;
            return this;
        }

        public NativeAdListenerBuilder withDownloadApp(boolean downloadApp) {
            this.downloadApp = downloadApp;
            return this;
        }


        public NativeAdListenerBuilder withAdData(AdResponse adData ) {
            this.adData = adData;
            return this;
        }
        /**
         * Each call creates a new listener from the current values, so the builder can be reused.
         */
        public NativeAdListener build() {
            return new NativeAdListener(this);
        }

    }

}
