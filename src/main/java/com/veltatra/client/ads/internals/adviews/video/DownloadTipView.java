/*
 * A rounded, centred button view that remembers where a touch went down and came up, and on each
 * click hands both points to a TipListener. onTouchEvent records the coordinates before passing
 * the event on to TextView. TextView's click handling then calls performClick, which reads those
 * stored fields.
 */
package com.veltatra.client.ads.internals.adviews.video;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.veltatra.client.ads.internals.config.ColorConfig;
import com.veltatra.client.ads.internals.utils.ScreenUtils;

/**
 * Download button over the video; a tap gives the listener the touch's down and up points.
 */
public class DownloadTipView extends TextView {

    public interface TipListener {
        void onTipAction(int downX, int downY, int upX, int upY);
    }

    private TipListener listener;
    /**
     * These are view-relative and truncated to int, and they start at 0. A click with no touch,
     * such as a direct call to performClick, reports whatever the last gesture left here.
     */
    private int downX, downY, upX, upY;

    public DownloadTipView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(ColorConfig.buttonTextColor);
        setTextSize(14);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ColorConfig.buttonColor);
        drawable.setCornerRadius(ScreenUtils.dipToPx(context, 5));
        setBackground(drawable);
        setClickable(true);
    }

    public void setDownloadListener(TipListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) event.getX();
            downY = (int) event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            upX = (int) event.getX();
            upY = (int) event.getY();
        }
        // The points must be recorded first, because the superclass handles the up event by
        // triggering performClick, and that call must see this gesture's up point.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (listener != null) {
            listener.onTipAction(downX, downY, upX, upY);
        }
        return true;
    }
}
