/*
 * Handles the close button on the close prompt: clears promptShown and sends message 5. Its arg1
 * is videoDuration minus the close view's length times 1000, for example 30000 - 10*1000 = 20000.
 */
package com.veltatra.client.ads.internals.adviews.video;

import android.os.Message;
import android.view.View;

class PromptCloseClickListener implements View.OnClickListener {

	final MediaPlayer player;

	PromptCloseClickListener(MediaPlayer player) {
		this.player = player;
	}

	@Override
	public void onClick(View view) {
		player.promptShown = false;
		Message message = player.eventHandler.obtainMessage();
		message.what = 5;
		message.arg1 = player.videoDuration - (player.closeView.getCurrentLength() * 1000);
		player.eventHandler.sendMessage(message);
	}
}
