/*
 * On any playback error, sets the view's play and target states to -1. Returning true tells the
 * Android player the error was handled, so it does not go on to call the completion listener.
 */
package com.veltatra.client.ads.internals.adviews.video;

class ErrorListener implements android.media.MediaPlayer.OnErrorListener {

	final MeidaPlayerView playerView;

	ErrorListener(MeidaPlayerView playerView) {
		this.playerView = playerView;
	}

	@Override
	public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
		playerView.playState = -1;
		playerView.targetState = -1;
		return true;
	}
}
