/*
 * A Runnable posted by SurfaceCallback after a surface size change; it resizes the callback's
 * player view from its parent.
 */
package com.veltatra.client.ads.internals.adviews.video;

class SurfaceLayoutRunnable implements Runnable {

	final SurfaceCallback callback;

	SurfaceLayoutRunnable(SurfaceCallback callback) {
		this.callback = callback;
	}


	@Override
	public void run() {
		callback.playerView.updateSizeFromParent();
	}
}
