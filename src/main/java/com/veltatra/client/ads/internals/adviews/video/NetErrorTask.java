/*
 * Runnable wrapper so VideoAd.notifyNetError can be posted to a handler and run on its thread.
 */
package com.veltatra.client.ads.internals.adviews.video;

final class NetErrorTask implements Runnable {
	private final VideoAd host;

	private NetErrorTask(VideoAd host) {
		this.host = host;
	}

	public static Runnable create(VideoAd host) {
		return new NetErrorTask(host);
	}

	@Override
	public void run() {
        host.notifyNetError();
	}
}
