/*
 * Runs on the looper it is given and turns numbered messages from the click listeners and the
 * progress task into player actions. These cover controls, the countdown, the close button, pause,
 * resume and suspend, and reports to playerListener. Messages with other codes are ignored.
 */
package com.veltatra.client.ads.internals.adviews.video;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MediaPlayerHandler extends Handler {

	final MediaPlayer player;

	MediaPlayerHandler(MediaPlayer player, Looper looper) {
		super(looper);
		this.player = player;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
			case MediaPlayer.MESSAGE_PLAYER_PREPARED:
				player.showControls();
				player.updateCountdown(message.arg1);
				break;
			case MediaPlayer.MESSAGE_PLAYER_PLAYING:
				if (player.playerListener != null) {
					// When videoView is null, progress is reported as 0.
					int position = player.videoView == null ? 0 : player.videoView.getCurrentPosition();
					player.playerListener.onPlayProgress(position);
				}
				break;
			case 2:
				// arg2 is ProgressTickRunnable's counter and arg1 is the real playback position,
				// both in milliseconds. Passing either threshold enables close. For example, a
				// counter of 8000 passes the 7000 test even if the position is stuck at 3000.
				if (message.arg2 > 1000 * 7) {
					player.enableCloseButton();
				}
				// A position of 5001 ms or more passes this test.
				if (message.arg1 > 1000 * 5) {
					player.enableCloseButton();
				}
				player.updateCountdown(message.arg1);
				break;
			case MediaPlayer.MESSAGE_PLAYER_PAUSE:
				// Removing progressTask stops the one-second ticks, so no countdown update arrives
				// while playback is paused.
				player.eventHandler.removeCallbacks(player.progressTask);
				player.videoView.pause();
				break;
			case MediaPlayer.MESSAGE_PLAYER_RESUME:
				player.videoView.resume();
				// While the close prompt is showing, a resume is followed at once by a pause, so
				// the video stays still under the prompt.
				if (player.promptShown) {
					player.eventHandler.sendEmptyMessage(MediaPlayer.MESSAGE_PLAYER_PAUSE);
				}
				break;
			case 5:
				// Ticking stops before the suspend, so no tick message reaches a suspended video.
				// arg1 is passed to onClosed unchanged.
				player.eventHandler.removeCallbacks(player.progressTask);
				player.videoView.suspend();
				if (player.playerListener != null) {
					player.playerListener.onClosed(message.arg1);
				}
				break;
			case MediaPlayer.MESSAGE_PLAYER_COMPLETION:
				player.videoView.suspend();
				if (player.playerListener != null) {
					player.playerListener.onPlayCompleted(player.videoDuration);
				}
				break;
			case MediaPlayer.MESSAGE_PLAYER_ERROR:
				if (player.playerListener != null) {
					// The sender must put a String in obj; any other type makes this cast throw.
					player.playerListener.onError((String) message.obj);
				}
				break;
			case 8:
				player.enableCloseButton();
				break;
		}
	}
}
