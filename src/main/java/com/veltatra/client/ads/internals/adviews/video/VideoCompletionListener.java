/*
 * Forwards MediaPlayer completion to the CustomerVideoView's playCallback.onCompleted, doing
 * nothing when no callback is set.
 */
package com.veltatra.client.ads.internals.adviews.video;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    final CustomerVideoView view;

    VideoCompletionListener(CustomerVideoView view) {
        this.view = view;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (view.playCallback != null) {
            view.playCallback.onCompleted();
        }
    }
}
