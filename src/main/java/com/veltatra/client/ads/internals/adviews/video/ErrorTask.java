package com.veltatra.client.ads.internals.adviews.video;

/**
 * Runnable that passes its error message to notifyError on the host.
 */
final class ErrorTask implements Runnable {

	private final VideoAd host;
	private final String message;

	private ErrorTask(VideoAd host, String message) {
		this.host = host;
		this.message = message;
	}

	/**
	 * The message goes to notifyError unchanged, so a null one arrives as null.
	 */
	public static Runnable create(VideoAd host, String message) {
		return new ErrorTask(host, message);
	}

	@Override
	public void run() {
        host.notifyError(message);
	}
}
