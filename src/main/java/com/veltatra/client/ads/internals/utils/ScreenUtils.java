/*
 * Screen size helpers: pixel width and height of the default display, dip-to-pixel conversion, and
 * scaling from a 640 px design width using the shorter screen side.
 */
package com.veltatra.client.ads.internals.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }


    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 before the int cast rounds to nearest for positive values: 10 dip at density
        // 1.5 gives 15.5, cast to 15; 3 dip gives 5.0, so 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getShorterSide(Context context) {
        return Math.min(getScreenWidth(context), getScreenHeight(context));
    }

    /**
     * Scales a size given on a 640 px wide design to the screen's shorter side; width and height
     * use the same factor so the aspect ratio holds.
     */
    public static int scaleWidth(Context context, int px) {
        // Multiplying before dividing keeps precision: 100 px on a 1080 px shorter side gives
        // 108000 / 640 = 168, with the fraction dropped.
        return px * getShorterSide(context) / 640;
    }

    public static int scaleHeight(Context context, int px) {
        // Same formula as scaleWidth, so both axes scale by the shorter side.
        return px * getShorterSide(context) / 640;
    }

}
