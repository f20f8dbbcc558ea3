package com.veltatra.client.ads.internals.listener;

import com.veltatra.client.ads.internals.entity.ClickData;

/**
 * The tracking side of one shown ad: its display, click and close.
 */
public interface AdComponent {
    void trackDisplay();

    /**
     * The point's down and up pixels fill the click URLs' position macros.
     */
    void trackClick(ClickData point);

    void trackClose();
}
