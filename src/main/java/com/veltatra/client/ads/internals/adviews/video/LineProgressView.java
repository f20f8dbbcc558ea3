/*
 * Draws a bar filled from the left edge in proportion to currentProgress over maxProgress, white
 * on a transparent background by default.
 */
package com.veltatra.client.ads.internals.adviews.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class LineProgressView extends View {

	private Paint paint;
	private int progressColor;
	private int maxProgress;
	private int currentProgress;

	public LineProgressView(Context context) {
		this(context, null);
	}

	public LineProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LineProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
		initBackground();
	}

	private void initPaint() {
		paint = new Paint();
		progressColor = Color.WHITE;
		paint.setColor(progressColor);
		maxProgress = 100;
		currentProgress = 0;
	}

	private void initBackground() {
		this.setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Example: a measured width of 300 px, max 100 and current 25 give a rect from 0 to 300 *
		// 0.25 = 75 px. The float cast keeps the ratio from truncating to 0.
		canvas.drawRect(0, 0, getMeasuredWidth() * ((float)currentProgress / maxProgress),
				getMeasuredHeight(), paint);
	}
	
	public void setProgressColor(int color) {
		progressColor = color;
		paint.setColor(progressColor);
		invalidate();
	}

	/**
	 * Does not call invalidate, so a new max only shows at the next redraw, such as the one
	 * triggered by setCurrent.
	 */
	public void setMax(int max) {
		maxProgress = max;
	}

	public int getCurrent() {
		return currentProgress;
	}

	public void setCurrent(int current) {
		currentProgress = current;
		invalidate();
	}
}
