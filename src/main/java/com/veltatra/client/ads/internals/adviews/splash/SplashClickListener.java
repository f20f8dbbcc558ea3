/*
 * Handles clicks on the splash image. When a listener is set and a non-cached response has
 * arrived, it reports the click with the shared touch data, performs the ad's click action, then
 * calls onAdClicked.
 */
package com.veltatra.client.ads.internals.adviews.splash;

import android.view.View;

import com.veltatra.client.ads.internals.utils.AdResourceHelper;

class SplashClickListener implements View.OnClickListener {
    final SplashView splashView;

    SplashClickListener(SplashView splashView) {
        this.splashView = splashView;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored before a response arrives, after destroy clears splashData, for
        // cached responses, and when no listener is set.
        if (splashView.splashListener != null
                && splashView.splashData != null && !splashView.splashData.isCache) {
            if (splashView.adReporter != null) {
                splashView.adReporter.trackClick(splashView.touchPoint);
            }
            AdResourceHelper.performClick(splashView.mContext, splashView.splashData, splashView.touchPoint);
            splashView.splashListener.onAdClicked();
        }
    }
}
