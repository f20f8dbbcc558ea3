package com.veltatra.client.ads.internals.adviews.splash;

import android.view.View;

/**
 * Skip ends the splash as the countdown's end does: hides the view and tells onAdClosed. The
 * view is destroyed first, so the countdown cannot dismiss it a second time.
 */
class SkipClickListener implements View.OnClickListener {
    final SplashView splashView;

    SkipClickListener(SplashView splashView) {
        this.splashView = splashView;
    }

    @Override
    public void onClick(View v) {
        splashView.destroy();
        splashView.setVisibility(View.GONE);
        if (splashView.splashListener != null) {
            splashView.splashListener.onAdClosed();
        }
    }
}
