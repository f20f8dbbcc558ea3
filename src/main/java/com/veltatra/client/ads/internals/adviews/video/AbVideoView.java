/*
 * Abstract base for ad video views. It is a RelativeLayout that declares the playback contract
 * (duration, position, start, pause, resume, suspend, release and path), which subclasses
 * implement over a concrete player. It also holds a PlayerEventListener that subclasses notify of
 * playback events.
 */
package com.veltatra.client.ads.internals.adviews.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class AbVideoView extends RelativeLayout {
    public AbVideoView(Context context) {
        super(context);
    }

    public AbVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Null until setVideoPlayCallBack is called, so code that fires its events has to check for
     * null first.
     */
    public PlayerEventListener playCallback;

    public void setVideoPlayCallBack(PlayerEventListener playCallback) {
        this.playCallback = playCallback;
    }

    // ––––––––––————————————————————–––––—————
    // Video spec
    // ––––––––––————————————————————–––––—————
    abstract public int getDuration();

    abstract public int getCurrentPosition();

    abstract public void start();

    abstract public void pause();

    abstract public void resume();

    abstract public void suspend();

    abstract public void release();

    abstract public void setVideoPath(String path);
}
