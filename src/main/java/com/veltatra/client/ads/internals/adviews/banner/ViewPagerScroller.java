/*
 * Forces the duration given at construction onto every scroll: both startScroll overloads pass it
 * to super, so any duration a caller passes, such as ViewPager's, is dropped.
 */
package com.veltatra.client.ads.internals.adviews.banner;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller that runs every page change over a fixed duration.
 */
class ViewPagerScroller extends Scroller {

    private final int duration;

    ViewPagerScroller(Context context, Interpolator interpolator, int duration) {
        super(context, interpolator);
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
