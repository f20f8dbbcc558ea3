/*
 * Handles a tap on the close view in one of two ways: it closes at once by sending message 5 to
 * the player's handler, or it pauses playback and shows the close prompt.
 */
package com.veltatra.client.ads.internals.adviews.video;

import android.os.Message;
import android.view.View;

class CloseViewClickListener implements View.OnClickListener {

	final MediaPlayer player;

	CloseViewClickListener(MediaPlayer player) {
		this.player = player;
	}

	@Override
	public void onClick(View view) {
		Message message;
		if (player.closeAfterPlay) {
			message = player.eventHandler.obtainMessage();
			message.what = 5;
			// The close view's length is multiplied by 1000 before the subtraction. With
			// videoDuration 30000 and a length of 12, arg1 is 30000 - 12000 = 18000, and the
			// handler passes it to onClosed.
			message.arg1 = player.videoDuration - (player.closeView.getCurrentLength() * 1000);
			player.eventHandler.sendMessage(message);
		} else {
			player.eventHandler.sendEmptyMessage(MediaPlayer.MESSAGE_PLAYER_PAUSE);
			player.showClosePrompt();
		}
	}
}
