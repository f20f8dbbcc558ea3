/*
 * A WebChromeClient that holds its landing page view but overrides nothing, so every chrome event
 * gets the default behaviour.
 */
package com.veltatra.client.ads.internals.adviews.video;

import android.webkit.WebChromeClient;

class LandingChromeClient extends WebChromeClient {

	final LandingPageView landingView;

	LandingChromeClient(LandingPageView view) {
		this.landingView = view;
	}


}
