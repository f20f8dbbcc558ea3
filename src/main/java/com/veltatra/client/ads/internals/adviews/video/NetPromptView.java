/*
 * Builds a vertical prompt panel in code: a rounded background, a centered message on top and a
 * centered confirm button below, all colored from ColorConfig. Callers fill in both texts with
 * setContent, size the button from its container with setSize, and attach a click handler with
 * setConfirmViewClickListener.
 */
package com.veltatra.client.ads.internals.adviews.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatra.client.ads.internals.config.ColorConfig;
import com.veltatra.client.ads.internals.utils.ViewIdGenerator;

public class NetPromptView extends LinearLayout {

    private Button confirmButton;

    private TextView messageView;

    public NetPromptView(Context context) {
        this(context, null);
    }

    public NetPromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    private void initView(Context context) {
        this.setOrientation(VERTICAL);
        //背景
        GradientDrawable dialogDrawable = new GradientDrawable();
        // The eight values are four x/y radius pairs, one per corner, so every corner is rounded
        // by 30 pixels.
        dialogDrawable.setCornerRadii(new float[]{30, 30, 30, 30, 30, 30, 30, 30});
        dialogDrawable.setColor(ColorConfig.backgroundColor);
        // A stroke width of 0 draws no border; the color only matches the fill.
        dialogDrawable.setStroke(0, ColorConfig.backgroundColor);

        applyBackground(this, dialogDrawable);

        // Height 0 with weight 1 lets the message and the button group, which both use these
        // params, split the panel's height equally.
        LayoutParams msgParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        msgParams.weight = 1;

        messageView = new TextView(context);
        messageView.setId(ViewIdGenerator.generateViewId());
        messageView.setTextColor(ColorConfig.textColor);
        // setTextSize without a unit is in scaled pixels (sp); the button uses the same size.
        messageView.setTextSize(20);
        messageView.setGravity(Gravity.CENTER);
        this.addView(messageView, msgParams);

        RelativeLayout buttonGroup = new RelativeLayout(context);
        buttonGroup.setId(ViewIdGenerator.generateViewId());
        buttonGroup.setBackgroundColor(Color.TRANSPARENT);
        this.addView(buttonGroup, msgParams);


        confirmButton = new Button(context);
        confirmButton.setId(ViewIdGenerator.generateViewId());

        GradientDrawable buttonDrawable = new GradientDrawable();
        buttonDrawable.setCornerRadius(90f);
        buttonDrawable.setColor(ColorConfig.buttonColor);
        buttonDrawable.setStroke(0, ColorConfig.buttonColor);
        applyBackground(confirmButton, buttonDrawable);

        confirmButton.setTextColor(ColorConfig.buttonTextColor);
        confirmButton.setTextSize(20);
        confirmButton.setGravity(Gravity.CENTER);


        RelativeLayout.LayoutParams confirmParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The button sits centered in its half of the panel, whatever size setSize gives it.
        confirmParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        buttonGroup.addView(confirmButton, confirmParams);


    }

    private void applyBackground(View view, GradientDrawable drawable) {
        // setBackground exists only from API 16 (Jelly Bean); older devices use
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }


    public void setContent(String msg, String confirmContent) {
        messageView.setText(msg);
        confirmButton.setText(confirmContent);
    }


    /**
     * Relies on the layout params the button received when added in initView. Example: a 1000x400
     * container gives a 700x100 button, 70% of the width and a quarter of the height, with integer
     * division dropping remainders.
     */
    public void setSize(int containerWidth, int containerHeight) {
        ViewGroup.LayoutParams params = confirmButton.getLayoutParams();
        params.width = containerWidth * 7 / 10;
        params.height = containerHeight / 4;

        confirmButton.setLayoutParams(params);

    }

    public void setConfirmViewClickListener(OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }
}
