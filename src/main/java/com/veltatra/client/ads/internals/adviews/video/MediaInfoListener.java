/*
 * Receives info events from the Android media player and returns true for each one, marking it
 * handled without touching the player view.
 */
package com.veltatra.client.ads.internals.adviews.video;

class MediaInfoListener implements android.media.MediaPlayer.OnInfoListener {

	final MeidaPlayerView playerView;

	MediaInfoListener(MeidaPlayerView playerView) {
		this.playerView = playerView;
	}

	@Override
	public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
		return true;
	}
}
