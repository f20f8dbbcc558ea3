/*
 * Handles navigation and load events for the landing WebView. Each link is first offered to
 * PackageUtils.startIntentUrl and loaded in the WebView only if that returns false. On an
 * interactive page, a finished load runs the page's AutoPlayVideo script and sends message 1 to
 * the view's handler.
 */
package com.veltatra.client.ads.internals.adviews.video;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veltatra.client.ads.internals.utils.Logger;
import com.veltatra.client.ads.internals.utils.PackageUtils;

class LandingWebViewClient extends WebViewClient {

	final LandingPageView landingView;

	LandingWebViewClient(LandingPageView view) {
		this.landingView = view;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Logger.logDebug("LandingView shouldOverrideUrlLoading: " + url);

		if (!PackageUtils.startIntentUrl(landingView.mContext, url, true)) {
			view.loadUrl(url);
		}
		// Returning true tells the WebView the app has handled the URL itself, so the loadUrl
		// above is the only load.
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (landingView.interactive) {
			view.loadUrl("javascript:AutoPlayVideo()");
			landingView.handler.sendEmptyMessage(1);
		}
		Logger.logDebug("LandingView onPageFinished: " + url);
	}
}
