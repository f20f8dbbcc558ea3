/*
 * When the Android media player finishes, sets the view's play and target states to 5 and calls
 * onCompleted if an eventListener is attached.
 */
package com.veltatra.client.ads.internals.adviews.video;

class CompletionListener implements android.media.MediaPlayer.OnCompletionListener {

	final MeidaPlayerView playerView;

	CompletionListener(MeidaPlayerView playerView) {
		this.playerView = playerView;
	}

	@Override
	public void onCompletion(android.media.MediaPlayer mediaPlayer) {
		playerView.playState = 5;
		playerView.targetState = 5;
		if (playerView.eventListener != null) {
			playerView.eventListener.onCompleted();
		}
	}
}
