/*
 * A plain Button with only the context constructor, so it cannot be inflated from XML.
 */
package com.veltatra.client.ads.internals.adviews;

import android.content.Context;
import android.widget.Button;

/**
 * The splash's skip button.
 */
public class CarouseButton extends Button {

    public CarouseButton(Context context) {
        super(context);
    }
}
