/*
 * Ad video view backed by a VideoView, over a black background with a hidden centred progress
 * spinner. setVideoPath routes the source URL through the ProxyManager proxy and stores the
 * resulting URI. start then attaches the prepared, completion and error listeners, starts playback
 * and reports onStarted. pause saves the position that resume seeks back to before it restarts
 * playback and reports onResumed. release and onCacheComplete do nothing here.
 */
package com.veltatra.client.ads.internals.adviews.video;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.veltatra.client.ads.internals.videocache.ProxyManager;
import com.veltatra.client.ads.internals.videocache.VideoPlayer;
import com.veltatra.client.ads.internals.utils.Logger;

import java.io.File;

public class CustomerVideoView extends AbVideoView implements VideoPlayer {

    private VideoView videoView;
    private Uri videoUri;
    /**
     * Package-private spinner, created hidden and centred over the video.
     */
    View progressBar;
    /**
     * Milliseconds captured by pause; it is 0 until the first pause, so a resume before any pause
     * seeks to the start.
     */
    private int savedPosition;
    private Context mContext;

    // ––––––––––————————————————————–––––—————
    // Constructors
    // ––––––––––————————————————————–––––—————
    public CustomerVideoView(Context context) {
        this(context, null);
    }

    public CustomerVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomerVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The application context serves the spinner, the proxy and the fallback VideoView, while
        // initView builds the main VideoView with the context passed in.
        mContext = context.getApplicationContext();
        initView(context);
    }

    protected void initView(Context context) {
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        videoView.setLayoutParams(layoutParams);
        addView(videoView);
        initProgressBar();
    }

    private void initProgressBar() {
        progressBar = new ProgressBar(mContext);
        LayoutParams pgParams = new LayoutParams(LayoutParams.WRAP_CONTENT
                , LayoutParams.WRAP_CONTENT);
        pgParams.addRule(CENTER_IN_PARENT);
        progressBar.setLayoutParams(pgParams);
        progressBar.setVisibility(GONE);
        addView(progressBar);
    }


    @Override
    public void setVideoPlayCallBack(PlayerEventListener playCallback) {
        super.setVideoPlayCallBack(playCallback);
    }


    @Override
    public int getDuration() {
        return videoView != null ? videoView.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return videoView != null ? videoView.getCurrentPosition() : 0;
    }

    @Override
    public void start() {
        try {
            // Does nothing until setVideoPath has set videoUri.
            if (videoUri != null) {
                if (videoView == null) {
                    videoView = new VideoView(mContext);
                }
                // The listeners are created anew on each start call, replacing those from any
                // earlier call.
                videoView.setOnPreparedListener(new VideoPreparedListener(this));
                videoView.setOnCompletionListener(new VideoCompletionListener(this));
                videoView.setOnErrorListener(new VideoErrorListener(this));
                videoView.start();
                // Reports onStarted right after starting playback.
                if (playCallback != null) {
                    playCallback.onStarted();
                }
            }
        } catch (Exception e) {
            // Exceptions are only logged; playCallback is not told that starting failed.
            Logger.logWarn("start " + e.getMessage());
        }
    }

    @Override
    public void pause() {
        if (videoView != null) {
            savedPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    public void resume() {
        if (videoView != null) {
            // Restarts from the saved point, e.g. paused at 12340 ms, playback resumes at 12340
            // ms.
            videoView.seekTo(savedPosition);
            videoView.start();
            if (playCallback != null) {
                playCallback.onResumed();
            }
        }
    }


    @Override
    public void suspend() {
        if (videoView != null) {
            videoView.suspend();
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void setVideoPath(String videoPath) {
        if (videoView == null) {
            videoView = new VideoView(mContext);
        }
        // The player is given the proxy's URL for videoPath instead of the source URL itself.
        String filePath = ProxyManager.getInstance(mContext).getProxyServer().getProxyUrl(videoPath);
        videoUri = Uri.parse(filePath);
        Logger.logDebug(String.format("%s setVideoPath %s ", CustomerVideoView.class.getName(), videoUri.toString()));
        // setVideoURI opens the source, but playback only begins when start is called.
        videoView.setVideoURI(videoUri);
    }


    @Override
    public void onCacheComplete(File file, String videoUrl, int state) {

    }
}
