/*
 * Wraps a bitmap in a BitmapDrawable tied to the context's resources, and sets a drawable as a
 * view's background.
 */
package com.veltatra.client.ads.internals.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

public class DrawableFactory {

    public static Drawable create(Context context, Bitmap bitmap) {
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * setBackground replaces whatever background the view had.
     */
    public static void setDrawable(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
