package com.veltatra.client.ads.internals.adviews.video;

/**
 * Runnable that calls notifyLoadFailed on the host.
 */
final class RetryTask implements Runnable {
	private final VideoAd host;

	private RetryTask(VideoAd host) {
		this.host = host;
	}

	public static Runnable create(VideoAd host) {
		return new RetryTask(host);
	}

	@Override
	public void run() {
        host.notifyLoadFailed();
	}
}
