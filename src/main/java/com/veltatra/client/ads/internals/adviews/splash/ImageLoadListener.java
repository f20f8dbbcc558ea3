/*
 * Picasso callback for the splash image prefetch, reaching all splash state through the
 * SplashDataListener's outer SplashView. On success it loads the prefetched image into the splash
 * ImageView, shows the skip button and ad label, reports a display and calls onAdShown. On failure
 * it reports onAdFailed and hides both overlays.
 */
package com.veltatra.client.ads.internals.adviews.splash;

import android.view.View;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.veltatra.client.ads.internals.utils.Logger;

class ImageLoadListener implements Callback {
    final SplashView.SplashDataListener listener;
    final Picasso imageLoader;

    ImageLoadListener(SplashView.SplashDataListener listener, Picasso imageLoader) {
        this.listener = listener;
        this.imageLoader = imageLoader;
    }

    @Override
    public void onError() {
        if (listener.splashView.splashListener != null) {
            listener.splashView.splashListener.onAdFailed("slotId " + listener.splashView.adConfig.slotId + " videoAd cache video file error 30002");
        }
        listener.splashView.adLabel.setVisibility(View.GONE);
        listener.splashView.skipButton.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess() {
        try {
            // If loading into the view throws, the method returns here, so the overlays stay
            // hidden and neither trackDisplay nor onAdShown runs.
            imageLoader.load(listener.splashView.splashData.imageUrl).fit().centerCrop().into(listener.splashView.imageView);
        } catch (Exception e) {
            Logger.logWarn("Image load exception:" + e.getMessage());
            return;
        }
        listener.splashView.skipButton.setVisibility(View.VISIBLE);
        listener.splashView.adLabel.setVisibility(View.VISIBLE);
        // The reporter is created in onResponse only for non-cached responses, so it can still be
        // null here.
        if (listener.splashView.adReporter != null) {
            listener.splashView.adReporter.trackDisplay();
        }
        if (listener.splashView.splashListener != null) {
            listener.splashView.splashListener.onAdShown();
        }
    }
}
