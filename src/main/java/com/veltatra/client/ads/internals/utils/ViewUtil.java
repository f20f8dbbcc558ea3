package com.veltatra.client.ads.internals.utils;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtil {

    /**
     * Resizes a view that already has layout params.
     */
    public static void setSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        // The new size only takes effect after setLayoutParams, which requests a new layout.
        view.setLayoutParams(params);
    }
}
