/*
 * A Runnable that shows the landing page's close button, so the reveal can be posted or delayed on
 * a handler instead of done inline.
 */
package com.veltatra.client.ads.internals.adviews.video;

import android.view.View;

class MakeVisibleRunnable implements Runnable {

	final LandingPageView landingView;

	MakeVisibleRunnable(LandingPageView view) {
		this.landingView = view;
	}

	@Override
	public void run() {
		landingView.closeButton.setVisibility(View.VISIBLE);
	}
}
