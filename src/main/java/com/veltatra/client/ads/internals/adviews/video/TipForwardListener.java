/*
 * Passes a download-tip action, with its touch-down and touch-up coordinates, on to
 * playerListener.onDownloadClick, and drops it when no listener is set.
 */
package com.veltatra.client.ads.internals.adviews.video;

class TipForwardListener implements DownloadTipView.TipListener {

	final MediaPlayer player;

	TipForwardListener(MediaPlayer player) {
		this.player = player;
	}

	@Override
	public void onTipAction(int downX, int downY, int upX, int upY) {
		if (player.playerListener != null) {
			player.playerListener.onDownloadClick(downX, downY, upX, upY);
		}
	}

}
