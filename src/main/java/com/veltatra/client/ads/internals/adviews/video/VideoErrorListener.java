package com.veltatra.client.ads.internals.adviews.video;

import android.media.MediaPlayer;

/**
 * Forwards a playback error to the view's callback, if set; true keeps VideoView's own error
 * dialog from showing.
 */
class VideoErrorListener implements MediaPlayer.OnErrorListener {

    final CustomerVideoView view;

    VideoErrorListener(CustomerVideoView view) {
        this.view = view;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Without a callback the error is still swallowed. Returning true also means no completion
        // callback follows.
        if (view.playCallback != null) {
            view.playCallback.onError(what, extra, "VideoView error");
        }
        return true;
    }
}
