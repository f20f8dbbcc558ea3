package com.veltatra.client.ads.internals.adviews.video;

/**
 * Runnable that calls notifyReady on the host.
 */
final class ViewRefreshTask implements Runnable {
	private final VideoAd host;

	private ViewRefreshTask(VideoAd host) {
		this.host = host;
	}

	public static Runnable create(VideoAd host) {
		return new ViewRefreshTask(host);
	}

	@Override
	public void run() {
        host.notifyReady();
	}
}
