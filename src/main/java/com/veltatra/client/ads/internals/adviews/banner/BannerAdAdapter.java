/*
 * Adapts the SDK's banner calls to one BannerView. init reads the slot id and a listener map from
 * the config, builds banner parameters and creates the view, which starts its first ad request as
 * soon as it is constructed. The other calls forward to that view and do nothing until init has
 * created one.
 */
package com.veltatra.client.ads.internals.adviews.banner;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.veltatra.client.ads.internals.adviews.AdViewParams;
import com.veltatra.client.ads.internals.config.AdConstants;
import com.veltatra.client.ads.internals.entity.AdType;
import com.veltatra.client.ads.internals.listener.BannerAdListener;
import com.veltatra.client.ads.internals.sdkbridge.AdActionBridgeMap;
import com.veltatra.client.ads.internals.sdkbridge.BannerSdkAd;
import com.veltatra.client.ads.internals.utils.Logger;
import com.veltatra.client.ads.internals.utils.ScreenUtils;

import java.util.Map;

/**
 * Bridges the SDK's banner ad calls to a banner view.
 */
public class BannerAdAdapter implements BannerSdkAd {

    /**
     * Null until init succeeds, so getView can return null before then; each successful init
     * replaces it.
     */
    private BannerView bannerView;



    @Override
    public void init(Activity activity, Map initConfig) {
        // Declared outside the try so the catch can report a failure once the listener exists. If
        // reading the slot id throws, the listener is still null and only the warning is logged.
        BannerAdListener adListener = null;
        try {
            String adId = (String)initConfig.get("banner_adId");
            adListener = new AdActionBridgeMap((Map)initConfig.get("banner_sdkListener"));

            AdViewParams adViewParams = new AdViewParams.AdViewParamsBuilder()
                    .setAdType(AdType.AD_BANNER.getValue())
                    .setSlotId(adId)
                    .setHeight(AdConstants.BANNER_HEIGHT)
                    .setWidth(AdConstants.BANNER_WIDTH)
                    .build();

            // On a repeated init the old view is destroyed, then replaced by a fresh view.
            if(bannerView != null){
                bannerView.destroy();
            }

            // Constructing the view also starts its refresh countdown and loads the ad.
            bannerView = new BannerView(activity, adListener, adViewParams);
            // Sizes the view to the configured banner width and height, scaled to this screen.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtils.scaleWidth(activity,AdConstants.BANNER_WIDTH), ScreenUtils.scaleHeight(activity,AdConstants.BANNER_HEIGHT));
            bannerView.setLayoutParams(params);
        } catch (Throwable t){
            if(adListener != null){
                adListener.onAdFailed(t.getMessage());
            }
            Logger.logWarn(String.format("banner init error %s", "10001"));
        }

    }

    @Override
    public void destroy() {
        if (bannerView != null) {
            bannerView.destroy();
        }
    }

    @Override
    public void onPause() {
        if (bannerView != null) {
            bannerView.onPause();
        }
    }

    @Override
    public void onResume() {
        if (bannerView != null) {
            bannerView.onResume();
        }
    }

    @Override
    public void refresh() {
        if (bannerView != null) {
            bannerView.refresh();
        }
    }

    @Override
    public View getView() {
        return bannerView;
    }


}
