package com.veltatra.client.ads.internals.adviews.banner;

import android.content.Context;
import android.view.View;

/**
 * Page dots under the pager; the single-image banner keeps it hidden.
 */
class CirclePageIndicator extends View {

    /**
     * Draws nothing itself.
     */
    CirclePageIndicator(Context context) {
        super(context);
    }
}
