/*
 * Builds a vertical card on a rounded background in ColorConfig.backgroundColor, with a centred
 * message above a row of two pill-shaped buttons. The text and the click listeners all come from
 * outside through the setters, and the card keeps no other state. The message and the button row
 * each get height 0 and weight 1, so each takes half of the card's height.
 */
package com.veltatra.client.ads.internals.adviews.video;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatra.client.ads.internals.config.ColorConfig;
import com.veltatra.client.ads.internals.utils.ScreenUtils;

/**
 * Card asking whether to close the video early: a message over a close and a continue button.
 */
public class CloseVideoPromptView extends LinearLayout {

    private final TextView messageView;
    private final TextView closeButton;
    private final TextView continueButton;

    public CloseVideoPromptView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ColorConfig.backgroundColor);
        drawable.setCornerRadius(30);
        setBackground(drawable);

        messageView = new TextView(context);
        messageView.setTextColor(ColorConfig.textColor);
        messageView.setTextSize(16);
        messageView.setGravity(Gravity.CENTER);
        addView(messageView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(HORIZONTAL);
        // 10 dp turned into pixels for this screen by ScreenUtils, used as the margin on every
        // side of each button.
        int margin = ScreenUtils.dipToPx(context, 10);
        // Close uses the card's own pair (text colour on background colour) and continue uses the
        // button pair, so continue stands out; both get a buttonColor border.
        closeButton = createButton(context, ColorConfig.textColor, ColorConfig.backgroundColor);
        continueButton = createButton(context, ColorConfig.buttonTextColor, ColorConfig.buttonColor);
        // One LayoutParams object is shared by both buttons, with width 0 and weight 1, so the row
        // splits evenly; changing it later would affect both.
        LayoutParams buttonParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        buttonParams.setMargins(margin, margin, margin, margin);
        buttons.addView(closeButton, buttonParams);
        buttons.addView(continueButton, buttonParams);
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /**
     * Makes a centred 16 sp text button on a filled background with a 2 px buttonColor border. A
     * corner radius of 90 px, which GradientDrawable limits to half the smaller side, gives round
     * ends on any button up to 180 px tall.
     */
    private TextView createButton(Context context, int textColor, int color) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(16);
        button.setTextColor(textColor);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setStroke(2, ColorConfig.buttonColor);
        drawable.setCornerRadius(90f);
        button.setBackground(drawable);
        return button;
    }

    public void setText(String text) {
        messageView.setText(text);
    }

    public void setCloseButtonText(String text) {
        closeButton.setText(text);
    }

    public void setContinueButtonText(String text) {
        continueButton.setText(text);
    }

    /**
     * Listeners are set on the inner TextViews, so a click elsewhere on the card reaches neither.
     */
    public void setCloseButtonClickListener(OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    public void setContinueButtonClickListener(OnClickListener listener) {
        continueButton.setOnClickListener(listener);
    }
}
