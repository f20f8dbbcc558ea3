/*
 * Writes the down and up positions of touches into the banner's shared touchPoint, in view-local
 * coordinates truncated to int; other actions leave it unchanged.
 */
package com.veltatra.client.ads.internals.adviews.banner;

import android.view.MotionEvent;
import android.view.View;

/**
 * Records where the image was pressed and released into the banner's touchPoint.
 */
class BannerTouchListener implements View.OnTouchListener {

    final BannerView bannerView;

    BannerTouchListener(BannerView bannerView) {
        this.bannerView = bannerView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                bannerView.touchPoint.downX = (int) event.getX();
                bannerView.touchPoint.downY = (int) event.getY();
                break;

            case MotionEvent.ACTION_UP:
                bannerView.touchPoint.upX = (int) event.getX();
                bannerView.touchPoint.upY = (int) event.getY();
                break;
        }
        // Returns false so the event is not consumed and the view's click handling still runs
        // after the point is stored.
        return false;
    }
}
