package com.veltatra.client.ads.internals.adviews.video;

/**
 * Runnable that calls notifyNetError on the host.
 */
final class ReleaseTask implements Runnable {
	private final VideoAd host;

	private ReleaseTask(VideoAd host) {
		this.host = host;
	}

	public static Runnable create(VideoAd host) {
		return new ReleaseTask(host);
	}

	@Override
	public void run() {
        host.notifyNetError();
	}
}
