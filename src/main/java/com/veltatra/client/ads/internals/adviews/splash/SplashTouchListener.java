/*
 * Writes the down and up positions of touches into the splash's shared touchPoint, in view-local
 * coordinates truncated to int; other actions leave it unchanged.
 */
package com.veltatra.client.ads.internals.adviews.splash;

import android.view.MotionEvent;
import android.view.View;

/**
 * Records where the image was pressed and released into the splash's touchPoint.
 */
class SplashTouchListener implements View.OnTouchListener {
    final SplashView splashView;

    SplashTouchListener(SplashView splashView) {
        this.splashView = splashView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                splashView.touchPoint.downX = (int) event.getX();
                splashView.touchPoint.downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                splashView.touchPoint.upX = (int) event.getX();
                splashView.touchPoint.upY = (int) event.getY();
                break;
        }
        // Returns false so the event is not consumed and the image's click handling still runs
        // after the point is stored.
        return false;
    }
}
