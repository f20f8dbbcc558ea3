/*
 * Draws a round, half-transparent black button with a white speaker and, while muted, a white
 * cross. A click flips muted, asks AudioManager to mute or unmute STREAM_MUSIC and redraws. When
 * the view leaves the window after muting, it unmutes first.
 */
package com.veltatra.client.ads.internals.adviews.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.media.AudioManager;
import android.view.View;

/**
 * Round sound button over the video: a tap mutes or unmutes the music stream, which is unmuted
 * again when the view leaves the window.
 */
public class CtrlVolView extends View implements View.OnClickListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Tracks only this view's own toggles and starts false; it is never read from AudioManager, so
     * a stream muted elsewhere is drawn as unmuted.
     */
    private boolean muted;

    public CtrlVolView(Context context) {
        super(context);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        setMuted(!muted);
    }

    private void setMuted(boolean mute) {
        muted = mute;
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // Flags 0 means no volume panel and no sound when the level changes.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                mute ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (muted) {
            setMuted(false);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x80000000);
        // The radius is half the smaller side, so on a non-square view the circle fits the shorter
        // side; 0x80000000 is black at about half alpha.
        canvas.drawCircle(w / 2, h / 2, Math.min(w, h) / 2, paint);
        // speaker
        paint.setColor(Color.WHITE);
        path.reset();
        // The outline is set in fractions of the view's size: a box from 25% to 38% of the width,
        // then a cone out to 55%; on a 100x100 view the cone spans y 25 to 75.
        path.moveTo(w * 0.25f, h * 0.4f);
        path.lineTo(w * 0.38f, h * 0.4f);
        path.lineTo(w * 0.55f, h * 0.25f);
        path.lineTo(w * 0.55f, h * 0.75f);
        path.lineTo(w * 0.38f, h * 0.6f);
        path.lineTo(w * 0.25f, h * 0.6f);
        path.close();
        canvas.drawPath(path, paint);
        if (muted) {
            // The cross uses the fill paint with a stroke width of 6% of the width, since drawLine
            // draws with the stroke width whatever the style. On a 100 px view the lines run from
            // (62,40) to (78,60) and from (78,40) to (62,60).
            paint.setStrokeWidth(w * 0.06f);
            canvas.drawLine(w * 0.62f, h * 0.4f, w * 0.78f, h * 0.6f, paint);
            canvas.drawLine(w * 0.78f, h * 0.4f, w * 0.62f, h * 0.6f, paint);
        }
    }
}
