/*
 * When the Android player reports a new video size, stores it on the view. If both sides are
 * nonzero, it fixes the surface buffer to that size and asks for a layout; a zero side leaves the
 * surface as it is.
 */
package com.veltatra.client.ads.internals.adviews.video;

class VideoSizeListener implements android.media.MediaPlayer.OnVideoSizeChangedListener {

	final MeidaPlayerView playerView;

	VideoSizeListener(MeidaPlayerView playerView) {
		this.playerView = playerView;
	}

	@Override
	public void onVideoSizeChanged(android.media.MediaPlayer mp, int width, int height) {
		playerView.videoWidth = width;
		playerView.videoHeight = height;
		if (playerView.videoWidth != 0 && playerView.videoHeight != 0) {
			// Fixing the buffer size leads to surfaceChanged, where SurfaceCallback starts
			// playback once the surface and video sizes match.
			playerView.surfaceView.getHolder().setFixedSize(playerView.videoWidth, playerView.videoHeight);
			playerView.surfaceView.requestLayout();
		}
	}
}
