package com.veltatra.client.ads.internals.listener;

import android.view.View;

import com.veltatra.client.ads.internals.entity.ClickData;

/**
 * Show and click events of one native ad view.
 */
public interface AdEventListener {

    void onShown(View adView);

    /**
     * clickLocation holds the click's down and up positions in pixels.
     */
    void onClick(View adView, ClickData clickLocation);
}
