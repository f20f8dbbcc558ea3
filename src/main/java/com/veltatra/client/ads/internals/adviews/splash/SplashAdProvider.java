/*
 * Turns a map-based show request into a SplashView. It reads the slot id, countdown seconds, host
 * ViewGroup and an optional listener map from fixed keys. It builds splash AdViewParams, with the
 * countdown passed as mode, and adds a full-size SplashView to the host. Any failure during setup,
 * including a missing key or a value of the wrong type, is reported to the listener when one is
 * present, and logged. destroy releases the view built by the latest show call.
 */
package com.veltatra.client.ads.internals.adviews.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.veltatra.client.ads.internals.adviews.AdViewParams;
import com.veltatra.client.ads.internals.config.AdConstants;
import com.veltatra.client.ads.internals.listener.BannerAdListener;
import com.veltatra.client.ads.internals.entity.AdType;
import com.veltatra.client.ads.internals.sdkbridge.AdActionBridgeMap;
import com.veltatra.client.ads.internals.sdkbridge.SplashBridge;
import com.veltatra.client.ads.internals.utils.Logger;

import java.util.Map;

/**
 * 开屏广告Provider
 */

public class SplashAdProvider implements SplashBridge {

    /**
     * Assigned by show and read by destroy; null until show has constructed a view.
     */
    private SplashView splashView;

    @Override
    public void show(Activity activity, Map map) {
        // The listener map is optional; without it no callbacks are delivered, not even the
        // failure callback below.
        Object sdkListener = map.get("splash_sdkListener");
        BannerAdListener splashListener = null;
        if (null != sdkListener) {
            splashListener = new AdActionBridgeMap((Map) sdkListener);

        }
        try {
            String slotId = (String) map.get("splash_adId");
            // Unboxing cast: a missing countdown entry throws NullPointerException, which the
            // catch below turns into onAdFailed.
            int countDown = (int) map.get("splash_countDown");
            ViewGroup viewGroup = (ViewGroup) map.get("splash_viewgroup");
            AdViewParams viewParams = new AdViewParams.AdViewParamsBuilder()
                    .setHeight(AdConstants.SPLASH_HEIGHT)
                    .setWidth(AdConstants.SPLASH_WIDTH)
                    .setAdType(AdType.AD_SPLASH.getValue())
                    .setSlotId(slotId)
                    .setMode(countDown)
                    .build();
            // Constructing the view already starts the ad request and the countdown, before it is
            // attached to the host.
            splashView = new SplashView(activity, viewParams, splashListener);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            viewGroup.addView(splashView, layoutParams);
        } catch (Throwable e) {
            // Catches Throwable, so class-cast and null errors from the map reads are reported
            // like any other setup failure.
            if (splashListener != null) {
                splashListener.onAdFailed(e.getMessage());
            }
            Logger.logWarn(String.format("splash init error %s", "10001"));
        }
    }

    @Override
    public void destroy() {
        if (splashView != null) {
            splashView.destroy();
        }
    }


}
