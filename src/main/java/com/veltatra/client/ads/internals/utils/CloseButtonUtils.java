package com.veltatra.client.ads.internals.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;

import com.veltatra.client.ads.internals.AdConfig;

public class CloseButtonUtils {

    /**
     * Pressed and normal close art from the assets; null when either is missing, so the caller
     * falls back to AdConfig's close bitmap.
     */
    public static StateListDrawable createCloseButtonDrawable(Context context) {
        Bitmap normal = AdConfig.getInstance().getBitmapFromAssets(context, "afk_close_normal.png");
        Bitmap pressed = AdConfig.getInstance().getBitmapFromAssets(context, "afk_close_pressed.png");
        if (normal == null || pressed == null) {
            return null;
        }
        StateListDrawable drawable = new StateListDrawable();
        // The pressed state must be added first. A StateListDrawable uses the first state that
        // matches, and the empty set matches every state, so in reverse order the pressed art
        // would never show.
        drawable.addState(new int[]{android.R.attr.state_pressed}, DrawableFactory.create(context, pressed));
        drawable.addState(new int[]{}, DrawableFactory.create(context, normal));
        return drawable;
    }
}
