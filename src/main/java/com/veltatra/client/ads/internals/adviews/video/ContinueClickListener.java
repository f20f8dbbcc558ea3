/*
 * Dismisses the close prompt, turns the close, volume and download-tip views back on, and asks the
 * handler to resume playback.
 */
package com.veltatra.client.ads.internals.adviews.video;

import android.view.View;

class ContinueClickListener implements View.OnClickListener {

	final MediaPlayer player;

	ContinueClickListener(MediaPlayer player) {
		this.player = player;
	}

	@Override
	public void onClick(View view) {
		// This flag must be cleared before the resume message goes out, because the resume handler
		// pauses again while promptShown is still true.
		player.promptShown = false;
		player.removeView(player.closePrompt);
		player.closeView.setEnabled(true);
		player.volumeControl.setEnabled(true);
		player.downloadTip.setEnabled(true);
		player.eventHandler.sendEmptyMessage(MediaPlayer.MESSAGE_PLAYER_RESUME);
	}
}
