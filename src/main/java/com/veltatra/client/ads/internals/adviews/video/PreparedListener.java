/*
 * Once the Android player has prepared, stops the loading display, sets play state 2 and notifies
 * eventListener. It then copies the video's size onto the view, resizes it and applies any pending
 * seek. Playback starts here only when the target state is 3 and, for a video with a known size,
 * the surface already matches that size.
 */
package com.veltatra.client.ads.internals.adviews.video;

class PreparedListener implements android.media.MediaPlayer.OnPreparedListener {

	final MeidaPlayerView playerView;

	PreparedListener(MeidaPlayerView playerView) {
		this.playerView = playerView;
	}

	@Override
	public void onPrepared(android.media.MediaPlayer mediaPlayer) {
		playerView.stopLoading();
		playerView.playState = 2;
		if (playerView.eventListener != null) {
			playerView.eventListener.onPrepared();
		}
		playerView.videoWidth = mediaPlayer.getVideoWidth();
		playerView.videoHeight = mediaPlayer.getVideoHeight();

		playerView.updateSizeFromParent();

		int seekPosition = playerView.seekPosition;
		// A seekPosition of 0 means no seek is applied.
		if (seekPosition != 0) {
			playerView.seekTo(seekPosition);
		}

		if (playerView.videoWidth != 0 && playerView.videoHeight != 0) {
			playerView.surfaceView.getHolder().setFixedSize(playerView.videoWidth, playerView.videoHeight);
			// If the surface does not match yet, start is not called here. For a 640x360 video on
			// a 1280x720 surface, setFixedSize leads to surfaceChanged, and SurfaceCallback starts
			// playback once the surface reaches 640x360.
			if (playerView.surfaceWidth == playerView.videoWidth && playerView.surfaceHeight == playerView.videoHeight
					&& playerView.targetState == 3) {
				playerView.start();
			}
		} else if (playerView.targetState == 3) {
			playerView.start();
		}
	}
}
