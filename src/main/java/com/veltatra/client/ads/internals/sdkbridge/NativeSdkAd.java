/*
 * Answers the host's indexed calls for one native ad by delegating to the NativeAdTracker set
 * beforehand.
 */
package com.veltatra.client.ads.internals.sdkbridge;

import android.view.View;

import com.veltatra.client.ads.internals.adviews.nativead.NativeAdTracker;
import com.veltatra.client.ads.internals.utils.DispatchMap;
import com.veltatra.client.ads.internals.utils.Logger;

import org.json.JSONObject;

import java.util.Map;

/**
 * One native ad as the host sees it: 1 render JSON (a String), 2 onShown(view),
 * 3 onClick(view, Map of down_x, down_y, up_x, up_y).
 */
public class NativeSdkAd extends DispatchMap {
    /**
     * Must be set through setAdTracker before the host calls indexes 1 to 3, which all read it.
     */
    private NativeAdTracker adTracker;

    public void setAdTracker(NativeAdTracker adTracker) {
        this.adTracker = adTracker;
    }

    @Override
    public Object invoke(int index, Arguments args) {
        switch (index) {
            case 1:
                return adTracker.getAdJson().toString();
            case 2:
                adTracker.onShown((View) args.get(0));
                break;
            case 3:
                Map point = (Map) args.get(1);
                // A click map from the host becomes a JSONObject of its entries; a null map passes
                // null.
                adTracker.onClick((View) args.get(0), point == null ? null : new JSONObject(point));
                break;
            default:
                // Unknown indexes are logged with a stack trace and, like 2 and 3, return null.
                Logger.logError(String.format("unknown funcId:%s", index), new Throwable());
        }
        return null;
    }
}
