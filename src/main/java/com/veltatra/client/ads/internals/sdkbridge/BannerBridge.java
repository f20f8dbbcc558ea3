/*
 * Exposes a banner ad to index-based callers: invoke maps each integer index to a call on a
 * BannerSdkAd, here a BannerAdAdapter created together with the bridge.
 */
package com.veltatra.client.ads.internals.sdkbridge;

import android.app.Activity;

import com.veltatra.client.ads.internals.adviews.banner.BannerAdAdapter;
import com.veltatra.client.ads.internals.utils.DispatchMap;
import com.veltatra.client.ads.internals.utils.Logger;

import java.util.Map;

public class BannerBridge extends DispatchMap {
    BannerSdkAd bannerDelegate = new BannerAdAdapter();

    @Override
    public Object invoke(final int index, final Arguments arguments) {
        switch (index) {
            case 1:
                bannerDelegate.init((Activity) arguments.get(0), (Map<String, Object>) arguments.get(1));
                break;
            case 2:
                if (bannerDelegate != null) {
                    bannerDelegate.destroy();
                }
                break;
            case 3:
                if (bannerDelegate != null) {
                    bannerDelegate.onPause();
                }
                break;
            case 4:
                if (bannerDelegate != null) {
                    bannerDelegate.onResume();
                }
                break;
            case 5:
                if (bannerDelegate != null) {
                    bannerDelegate.refresh();
                }
                break;
            case 6:
                if (bannerDelegate != null) {
                    return bannerDelegate.getView();
                } else {
                    Logger.logDebug("update D.banner_getview is null");
                }
                break;
            default:
                // The new Throwable is logged only to record the stack of the caller that sent the
                // unknown index.
                Logger.logError(String.format("unknown funcId:%s", index), new Throwable());
        }
        return null;
    }
}
