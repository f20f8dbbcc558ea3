/*
 * Runnable wrapper so VideoAd.notifyReady can be posted and run on a handler's thread.
 */
package com.veltatra.client.ads.internals.adviews.video;

final class ReadyTask implements Runnable {
	private final VideoAd host;

	private ReadyTask(VideoAd host) {
		this.host = host;
	}

	public static Runnable create(VideoAd host) {
		return new ReadyTask(host);
	}

	@Override
	public void run() {
        host.notifyReady();
	}
}
