/*
 * Records where a touch went down and where it came up, as whole-pixel coordinates on the
 * LandingPageView, for the bridge's clickevent to report later.
 */
package com.veltatra.client.ads.internals.adviews.video;

import android.view.MotionEvent;
import android.view.View;

class LandingTouchListener implements View.OnTouchListener {

	final LandingPageView landingView;

	LandingTouchListener(LandingPageView view) {
		this.landingView = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				landingView.downX = (int) event.getX();
				landingView.downY = (int) event.getY();
				break;

			case MotionEvent.ACTION_UP:
				landingView.upX = (int) event.getX();
				landingView.upY = (int) event.getY();
				break;
		}
		// Returning false leaves the event unconsumed, so the view this listener is attached to
		// still receives and handles it.
		return false;
	}

}
