package com.veltatra.client.ads.internals.adviews.video;

/**
 * Runnable that calls notifyNetFailure on the host.
 */
final class PreloadStartTask implements Runnable {
	private final VideoAd host;

	private PreloadStartTask(VideoAd host) {
		this.host = host;
	}

	public static Runnable create(VideoAd host) {
		return new PreloadStartTask(host);
	}

	@Override
	public void run() {
        host.notifyNetFailure();
	}
}
