/*
 * Wraps one native ad for the SDK. setAdData stores the ad and parses its serialized render data
 * into the JSON that getAdJson returns. setEventListener attaches the listener that onShown and
 * onClick forward to. getAdJson returns null until setAdData has run.
 */
package com.veltatra.client.ads.internals.adviews.nativead;

import android.view.View;

import com.veltatra.client.ads.internals.entity.ClickData;
import com.veltatra.client.ads.internals.entity.AdCreationData;
import com.veltatra.client.ads.internals.listener.AdEventListener;
import com.veltatra.client.ads.internals.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the render data of a native ad and forwards show and click events to its listener.
 */
public class NativeAdTracker {

    private AdCreationData adData;

    private AdEventListener eventListener;

    private volatile boolean shown = false;

    private JSONObject adJson;

    /**
     * Synchronized so two threads reporting a show at once reach the listener one at a time;
     * only the first call forwards.
     */
    public synchronized void onShown(View adView) {
        if (!shown) {
            shown = true;
            if (eventListener != null) {
                eventListener.onShown(adView);
            }
            Logger.logDebug("native ad onShown");
        }
    }

    public void onClick(View adView, JSONObject clickLocation) {
        if (eventListener != null) {
            // A null location is forwarded as null, so the listener gets no coordinates.
            if (clickLocation == null) {
                eventListener.onClick(adView, null);
            } else {
                try {
                    // All four keys must be integers. For example,
                    // {"down_x":10,"down_y":20,"up_x":12,"up_y":22} becomes a ClickData with those
                    // values, while a missing key throws and the click is forwarded without
                    // coordinates.
                    int downX = clickLocation.getInt("down_x");
                    int downY = clickLocation.getInt("down_y");
                    int upX = clickLocation.getInt("up_x");
                    int upY = clickLocation.getInt("up_y");
                    ClickData clickBean = new ClickData();
                    clickBean.downX = downX;
                    clickBean.downY = downY;
                    clickBean.upX = upX;
                    clickBean.upY = upY;
                    eventListener.onClick(adView, clickBean);
                } catch (Throwable t) {
                    Logger.logDebug(String.format("String native onclick json erro %s", t.getMessage()));
                    eventListener.onClick(adView, null);
                }
            }
        }
        // Logged even when no listener is set.
        Logger.logDebug("native ad onClick");
    }

    public JSONObject getAdJson() {
        return adJson;
    }

    public void setAdData(AdCreationData adData) throws JSONException {
        this.adData = adData;
        // Throws JSONException when renderData.json is not valid JSON, which leaves adData set but
        // adJson as it was.
        adJson = new JSONObject(adData.renderData.json);
    }

    public void setEventListener(AdEventListener eventListener) {
        this.eventListener = eventListener;
    }
}
