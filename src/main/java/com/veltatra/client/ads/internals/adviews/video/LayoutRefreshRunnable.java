/*
 * A Runnable that resizes the player view from its parent, so the resize can be posted to a
 * handler and done later.
 */
package com.veltatra.client.ads.internals.adviews.video;

class LayoutRefreshRunnable implements Runnable {

	final MeidaPlayerView playerView;

	LayoutRefreshRunnable(MeidaPlayerView playerView) {
		this.playerView = playerView;
	}

	@Override
	public void run() {
		playerView.updateSizeFromParent();
	}
}
