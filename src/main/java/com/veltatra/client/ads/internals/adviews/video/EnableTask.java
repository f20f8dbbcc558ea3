package com.veltatra.client.ads.internals.adviews.video;

/**
 * Runnable that passes the stored flag to notifyLoaded.
 */
final class EnableTask implements Runnable {

	private final VideoAd host;
	private final boolean enabled;

	private EnableTask(VideoAd host, boolean enabled) {
		this.host = host;
		this.enabled = enabled;
	}

	public static Runnable create(VideoAd host, boolean enabled) {
		return new EnableTask(host, enabled);
	}

	@Override
	public void run() {
        host.notifyLoaded(enabled);
	}
}
