/*
 * Runnable wrapper so VideoAd.notifyLoadFailed can be posted to a handler and run on its thread.
 */
package com.veltatra.client.ads.internals.adviews.video;

final class NotCachedTask implements Runnable {
	private final VideoAd host;

	private NotCachedTask(VideoAd host) {
		this.host = host;
	}

	public static Runnable create(VideoAd host) {
		return new NotCachedTask(host);
	}

	@Override
	public void run() {
        host.notifyLoadFailed();
	}
}
