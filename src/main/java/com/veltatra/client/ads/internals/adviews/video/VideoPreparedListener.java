/*
 * When the player is prepared, tells the CustomerVideoView's playCallback and hides its
 * progressBar. Each step is skipped if that member is null.
 */
package com.veltatra.client.ads.internals.adviews.video;

import android.media.MediaPlayer;
import android.view.View;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    final CustomerVideoView view;

    VideoPreparedListener(CustomerVideoView view) {
        this.view = view;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (view.playCallback != null) {
            view.playCallback.onPrepared();
        }
        if (view.progressBar != null) {
            view.progressBar.setVisibility(View.GONE);
        }
    }
}
