/*
 * Adapts VideoAd.handleError to the ErrorListener interface: each CacheError it receives is passed
 * unchanged to the VideoAd given to create.
 */
package com.veltatra.client.ads.internals.adviews.video;

import com.veltatra.client.http.CacheError;
import com.veltatra.client.http.ErrorListener;

final class CacheErrorCallback implements ErrorListener {

	private final VideoAd host;

	private CacheErrorCallback(VideoAd host) {
		this.host = host;
	}

	public static ErrorListener create(VideoAd host) {
		return new CacheErrorCallback(host);
	}

	@Override
	public void onError(CacheError error) {
		host.handleError(error);
	}
}
