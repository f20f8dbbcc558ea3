package com.veltatra.client.ads.internals.adviews.video;

class TipForwardListener implements DownloadTipView.TipListener {

	final MediaPlayer player;

	TipForwardListener(MediaPlayer player) {
		this.player = player;
	}

	@Override
	public void onTipAction(int width, int height, int offsetX, int offsetY) {
		if (player.playerListener != null) {
			player.playerListener.onDownloadClick(width, height, offsetX, offsetY);
		}
	}

}
