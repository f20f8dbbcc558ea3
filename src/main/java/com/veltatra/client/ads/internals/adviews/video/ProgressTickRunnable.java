/*
 * Makes one progress message per second. Each run sends message 2 with the video position in arg1
 * and a counter in arg2, adds 1000 to the counter, and posts itself again on eventHandler.
 */
package com.veltatra.client.ads.internals.adviews.video;

import android.os.Message;

class ProgressTickRunnable implements Runnable {

	final MediaPlayer player;

	ProgressTickRunnable(MediaPlayer player) {
		this.player = player;
	}

	@Override
	public void run() {
		// Removing any pending copy first keeps a single chain of ticks, even if run was posted
		// twice.
		player.eventHandler.removeCallbacks(player.progressTask);
		Message message = player.eventHandler.obtainMessage();
		message.what = 2;
		message.arg1 = player.videoView == null ? 0 : player.videoView.getCurrentPosition();
		message.arg2 = player.playPosition;
		player.playPosition += 1000;
		player.eventHandler.sendMessage(message);
		// reschedules itself to tick once per second
		player.eventHandler.postDelayed(player.progressTask, 1000);
	}
}
