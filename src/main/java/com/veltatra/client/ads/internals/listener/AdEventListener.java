package com.veltatra.client.ads.internals.listener;

import android.view.View;

import com.veltatra.client.ads.internals.entity.AdBean2;

/**
 * Show and click events of one native ad view.
 */
public interface AdEventListener {

    void onShown(View adView);

    void onClick(View adView, AdBean2 clickLocation);
}
