package com.veltatra.client.ads.internals.adviews.video;

/**
 * Runnable that passes its URL to notifyError on the host.
 */
final class LoadUrlTask implements Runnable {

	private final VideoAd host;
	private final String url;

	private LoadUrlTask(VideoAd host, String url) {
		this.host = host;
		this.url = url;
	}

	public static Runnable create(VideoAd host, String url) {
		return new LoadUrlTask(host, url);
	}

	@Override
	public void run() {
        host.notifyError(url);
	}
}
