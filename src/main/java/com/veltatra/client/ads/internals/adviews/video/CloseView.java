/*
 * Rounded, translucent pill for overlaying on ad video. It holds an orange countdown number and a
 * "关闭广告" close button placed between a separator and a close icon. Callers push the remaining
 * length with setVideoLength and read it back with getCurrentLength. They toggle the button with
 * setShowCloseButton, which is gated by the global AdConfig closeShow flag, and attach the close
 * handler with setOnCloseClickListener.
 */
package com.veltatra.client.ads.internals.adviews.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatra.client.ads.internals.AdConfig;
import com.veltatra.client.ads.internals.config.ColorConfig;
import com.veltatra.client.ads.internals.utils.ScreenUtils;
import com.veltatra.client.ads.internals.utils.ViewIdGenerator;

public class CloseView extends LinearLayout {

    private TextView closeButton;
    private TextView lengthText;

    public CloseView(Context context) {
        super(context);
        initView(context);
    }

    public CloseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // A parent that adds this view with its own layout params replaces these defaults.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
                , LinearLayout.LayoutParams.WRAP_CONTENT));
        // Shared size: the number is a dimen-by-dimen square and the button is dimen tall, so both
        // line up in the row.
        int dimen = ScreenUtils.dipToPx(getContext(), 33f);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(ColorConfig.parseColor("#80000000"));
        gradientDrawable.setCornerRadius(ScreenUtils.dipToPx(context, 5));
        // setBackground exists from API 16; older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            setBackground(gradientDrawable);
        } else {
            setBackgroundDrawable(gradientDrawable);
        }
        // Horizontal padding only, so the height comes from the 33dp children.
        setPadding(ScreenUtils.dipToPx(context, 8), 0, ScreenUtils.dipToPx(context, 8), 0);
        LayoutParams lengthLayoutParams = new LayoutParams(dimen, dimen);
        lengthText = new TextView(context);
        lengthText.setGravity(Gravity.CENTER);
        lengthText.setTextColor(ColorConfig.parseColor("#E65100"));
        // Generated ids give both children ids without a layout resource.
        lengthText.setId(ViewIdGenerator.generateViewId());
        lengthText.setTextSize(16);
        addView(lengthText, lengthLayoutParams);

        LayoutParams closeLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dimen);
        closeButton = new TextView(context);
        closeButton.setTextColor(ColorConfig.parseColor("#FFFFFF"));
        closeButton.setId(ViewIdGenerator.generateViewId());
        closeButton.setGravity(Gravity.CENTER);
        closeButton.setTextSize(16);
        closeButton.setTextColor(Color.WHITE);
        closeButton.setText("关闭广告");
        // Separator image on the left and close icon on the right, loaded from assets through
        // AdConfig; top and bottom are left empty.
        closeButton.setCompoundDrawablesWithIntrinsicBounds(AdConfig.getInstance().getDrawableFromAssets(
                context, "afk_video_separator.png"), null,
                AdConfig.getInstance().getDrawableFromAssets(context, "afk_ctrl_close.png"), null);
        closeButton.setCompoundDrawablePadding(ScreenUtils.dipToPx(context, 8));
        closeLayoutParams.setMargins(0, 0, ScreenUtils.dipToPx(context, 8), 0);
        addView(closeButton, closeLayoutParams);
    }

    public void setVideoLength(int length) {
        // Clamps negatives, so -3 is shown as "0".
        if (length < 0) {
            length = 0;
        }
        lengthText.setText(String.valueOf(length));
    }

    public int getCurrentLength() {
        // Parses the displayed text back. Call it only after setVideoLength, because the text
        // starts empty and Integer.valueOf throws NumberFormatException on it.
        return Integer.valueOf(lengthText.getText().toString());
    }

    /**
     * The global closeShow flag overrides the caller. When it is off, the button stays hidden
     * whatever is passed.
     */
    public void setShowCloseButton(boolean showCloseButton) {
        if (AdConfig.getInstance().closeShow) {
            closeButton.setVisibility(showCloseButton ? VISIBLE : GONE);
        } else {
            closeButton.setVisibility(GONE);
        }
    }

    /**
     * The handler is bound to the close button only; taps on the number do nothing.
     */
    public void setOnCloseClickListener(OnClickListener onClickListener) {
        closeButton.setOnClickListener(onClickListener);
    }
}
