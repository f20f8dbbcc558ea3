/*
 * Runnable wrapper so VideoAd.notifyNetFailure can be posted to a handler and run on its thread.
 */
package com.veltatra.client.ads.internals.adviews.video;

final class NetFailureTask implements Runnable {
	private final VideoAd host;

	private NetFailureTask(VideoAd host) {
		this.host = host;
	}

	public static Runnable create(VideoAd host) {
		return new NetFailureTask(host);
	}

	@Override
	public void run() {
        host.notifyNetFailure();
	}
}
