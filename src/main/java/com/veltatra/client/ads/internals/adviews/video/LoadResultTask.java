/*
 * Wraps one load result in a Runnable so that notifyLoaded can run later, on whatever thread the
 * task is posted to. The host and the flag are fixed at creation.
 */
package com.veltatra.client.ads.internals.adviews.video;

/**
 * Runnable that passes the load result to notifyLoaded.
 */
final class LoadResultTask implements Runnable {

	private final VideoAd host;
	private final boolean success;

	private LoadResultTask(VideoAd host, boolean success) {
		this.host = host;
		this.success = success;
	}

	public static Runnable create(VideoAd host, boolean success) {
		return new LoadResultTask(host, success);
	}

	@Override
	public void run() {
        host.notifyLoaded(success);
	}
}
