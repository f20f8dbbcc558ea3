/*
 * Follows the player view's drawing surface through its life. On creation it stores the holder and
 * opens the video. On a size change it may start playback and schedules a resize. On destruction
 * it drops the holder, marks the view suspended and releases the player.
 */
package com.veltatra.client.ads.internals.adviews.video;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

class SurfaceCallback implements SurfaceHolder.Callback {

	final MeidaPlayerView playerView;

	SurfaceCallback(MeidaPlayerView playerView) {
		this.playerView = playerView;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		playerView.surfaceHolder = holder;
		playerView.openVideo();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		playerView.surfaceWidth = w;
		playerView.surfaceHeight = h;

		// Playback starts here only when a player exists, the target state is 3 and the surface
		// exactly matches the video size, such as a 640x360 video on a 640x360 surface. Together
		// with the same check in PreparedListener, this means whichever event comes last starts
		// the video.
		boolean isValidState = (playerView.targetState == 3);
		boolean hasValidSize = (playerView.videoWidth == w && playerView.videoHeight == h);

		if (playerView.mediaPlayer != null && isValidState && hasValidSize) {
			if (playerView.seekPosition != 0) {
				playerView.seekTo(playerView.seekPosition);
			}
			playerView.start();
		}

		// Posted to the main looper, so the resize runs on the main thread after this callback has
		// returned.
		new Handler(Looper.getMainLooper()).post(new SurfaceLayoutRunnable(this));
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		playerView.surfaceHolder = null;
		playerView.suspended = true;
		playerView.releasePlayer(true);
	}
}
