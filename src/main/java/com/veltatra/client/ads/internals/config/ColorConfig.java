/*
 * Fixed ARGB colours for the plug-in's own views, plus a wrapper over Color.parseColor, which
 * throws IllegalArgumentException on a string it cannot parse.
 */
package com.veltatra.client.ads.internals.config;

import android.graphics.Color;

/**
 * Colours of the plug-in's own dialogs and buttons.
 */
public class ColorConfig {
    public static final int backgroundColor = 0xFFFFFFFF;
    public static final int textColor = 0xFF333333;
    public static final int buttonColor = 0xFFE65100;
    public static final int buttonTextColor = 0xFFFFFFFF;

    public static int parseColor(String color) {
        return Color.parseColor(color);
    }
}
