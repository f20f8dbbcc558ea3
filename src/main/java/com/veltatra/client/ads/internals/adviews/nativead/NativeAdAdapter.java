/*
 * Adapts the SDK's native ad calls. init reads the slot id and a listener map from the config and
 * creates a NativeAdLoader once, and load asks that loader for an ad.
 */
package com.veltatra.client.ads.internals.adviews.nativead;

import android.app.Activity;

import com.veltatra.client.ads.internals.sdkbridge.BaseAdBridge;
import com.veltatra.client.ads.internals.sdkbridge.SdkAdModule;
import com.veltatra.client.ads.internals.utils.Logger;

import java.util.Map;

/**
 * Bridges the SDK's native ad calls to the native ad loader.
 */
public class NativeAdAdapter implements SdkAdModule {

    private NativeAdLoader nativeLoader;

    @Override
    public void init(Activity activity, Map map) {
        try {
            String adId = (String) map.get("native_adId");
            BaseAdBridge sdkListener = new BaseAdBridge((Map) map.get("native_sdkListener"));
            // Only the first successful init creates the loader. Later calls build a listener
            // bridge but keep the first loader with its slot id and listener.
            if (nativeLoader == null) {
                nativeLoader = new NativeAdLoader(activity, adId, sdkListener);
            }
        } catch (Throwable t) {
            Logger.logWarn(String.format("NativeAd init error %s", "10001"));
        }
    }

    @Override
    public void load() {
        if (nativeLoader != null) {
            nativeLoader.loadAd();
        }
    }
}
