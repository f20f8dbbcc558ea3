/*
 * Pages forward on its own: setInterval posts a runnable that advances one page with animation and
 * reposts itself after each interval. Paging runs only while the adapter has more than one page,
 * and it stops when the view is detached.
 */
package com.veltatra.client.ads.internals.adviews.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;

/**
 * ViewPager that moves on to the next page every interval while it has more than one page.
 */
class InfiniteViewPager extends ViewPager {

    private long interval;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (hasPages()) {
                // Wraps to the first page after the last: with 3 pages, page 2 becomes (2+1)%3 =
                // 0.
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
                postDelayed(this, interval);
            }
        }
    };

    InfiniteViewPager(Context context) {
        super(context);
    }

    void setInterval(long interval) {
        this.interval = interval;
        // Removing any pending runnable first keeps at most one queued, so repeated calls reset
        // the timer instead of speeding up paging.
        removeCallbacks(nextPage);
        if (hasPages()) {
            postDelayed(nextPage, interval);
        }
    }

    private boolean hasPages() {
        return getAdapter() != null && getAdapter().getCount() > 1;
    }

    @Override
    protected void onDetachedFromWindow() {
        // After a detach, only a new setInterval call starts paging again.
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }
}
