/*
 * Video view that plays a URI with Android's MediaPlayer on a full-size SurfaceView, with a
 * centered ProgressBar shown while preparing. The player is built only in openVideo, once both a
 * URI and a surface holder are set, and it reads the video through the URL that ProxyManager's
 * ProxyServer gives for that URI. playState tracks what the player is doing and targetState what
 * callers last asked for. Playback calls check isPlaybackReady before touching the player. Each
 * listener object created with the fields keeps a reference to this view.
 */
package com.veltatra.client.ads.internals.adviews.video;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.veltatra.client.ads.internals.utils.Logger;
import com.veltatra.client.ads.internals.videocache.ProxyManager;
import com.veltatra.client.ads.internals.videocache.ProxyServer;
import com.veltatra.client.ads.internals.videocache.VideoPlayer;

import java.io.File;

/**
 * 使用原生 android.media.MediaPlayer
 */
public class MeidaPlayerView extends AbVideoView implements VideoPlayer {

    /**
     * openVideo attaches five of these listeners to each new MediaPlayer, and releasePlayer
     * detaches them.
     */
    MediaPlayer.OnInfoListener infoListener = new MediaInfoListener(this);
    MediaPlayer.OnPreparedListener preparedListener = new PreparedListener(this);
    MediaPlayer.OnCompletionListener completionListener = new CompletionListener(this);
    MediaPlayer.OnErrorListener errorListener = new ErrorListener(this);
    MediaPlayer.OnVideoSizeChangedListener sizeChangedListener = new VideoSizeListener(this);
    /**
     * Registered on the SurfaceView's holder in initView.
     */
    SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);

    private Context mContext;
    private View loadingView;
    private Uri videoUri;

    /**
     * Null before the first openVideo and after releasePlayer, so every use is guarded.
     */
    MediaPlayer mediaPlayer;
    /**
     * Receives onStarted, onResumed and onError. It may be null, so each call checks it first.
     */
    PlayerEventListener eventListener;

    SurfaceView surfaceView;
    SurfaceHolder surfaceHolder;
    /**
     * 当前暂停播放时，记录的播放起始位置
     */
    private int savedPosition;
    int surfaceWidth;
    int surfaceHeight;
    int videoWidth;
    int videoHeight;
    int seekPosition;
    boolean suspended;
    // 播放状态：0 空闲，1 准备中，3 播放中，4 暂停，-1 出错
    int playState = 0;
    /**
     * The state last requested. start sets 3 and pause sets 4 even when the player is not ready,
     * and releasePlayer keeps it unless asked to clear.
     */
    int targetState = 0;

    public MeidaPlayerView(Context context) {
        this(context, null);
    }

    public MeidaPlayerView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeidaPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The application context is used for system services, the proxy manager and the progress
        // bar; the passed context only builds the SurfaceView.
        mContext = context.getApplicationContext();
        initView(context);

    }

    protected void initView(final Context context) {
        // In the layout editor no surface or progress bar is created.
        if (!isInEditMode()) {
            setBackgroundColor(Color.BLACK);
            RelativeLayout.LayoutParams params;
            videoHeight = 0;
            videoWidth = 0;

            surfaceView = new SurfaceView(context);
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            surfaceView.setLayoutParams(params);
            addView(surfaceView);

            surfaceView.getHolder().addCallback(surfaceCallback);
            surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

            playState = 0;
            targetState = 0;

            addLoadingView();
        }

    }

    private void addLoadingView() {
        loadingView = new ProgressBar(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView.setLayoutParams(params);

        loadingView.setVisibility(GONE);
        addView(loadingView);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Only a width change with unchanged height triggers this, e.g. 720x400 to 1280x400. A
        // change in height alone does nothing here.
        if (h == oldh && w != oldw) {
            release();

            // Posted to the main looper so the refresh runs after this size-change call returns,
            // not inside it.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new LayoutRefreshRunnable(this));
        }


    }


    @Override
    public void setVideoPath(String videoPath) {
        // A new path resets any pending seek, so a position recorded for the previous video is
        // dropped.
        this.videoUri = Uri.parse(videoPath);
        this.seekPosition = 0;
        openVideo();
        requestLayout();
        invalidate();
    }


    final void openVideo() {
        // Without a surface holder the call does nothing; the URI stays stored for a later
        // openVideo.
        if (videoUri != null && (surfaceHolder != null)) {
            // Any existing player is torn down first, but targetState is kept, so a request to
            // play survives reopening.
            releasePlayer(false);

            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            try {

                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnPreparedListener(preparedListener);
                mediaPlayer.setOnVideoSizeChangedListener(sizeChangedListener);
                mediaPlayer.setOnCompletionListener(completionListener);
                mediaPlayer.setOnErrorListener(errorListener);
                mediaPlayer.setOnInfoListener(infoListener);
                // The player never reads the URI directly. It gets the proxy server's URL for the
                // same string, so playback goes through ProxyServer.
                ProxyServer server = ProxyManager.getInstance(mContext).getProxyServer();

                String videoUrl = server.getProxyUrl(videoUri.toString());
                mediaPlayer.setDataSource(mContext, Uri.parse(videoUrl));
                mediaPlayer.setDisplay(surfaceHolder);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setScreenOnWhilePlaying(true);

                // Preparation is asynchronous. The state stays 1 until a later callback changes
                // it, and until then isPlaybackReady is false.
                mediaPlayer.prepareAsync();

                playState = 1;
                startLoading();

            } catch (Exception ex) {
                // 播放错误则抛上层处理
                Logger.logWarn(ex.getMessage());
                // Any setup failure, including from the proxy lookup, sets both states to -1 so
                // later playback calls are skipped. It reports what 1 and extra 0 to eventListener
                // and to the error listener.
                this.playState = -1;
                this.targetState = -1;

                if (eventListener != null) {
                    eventListener.onError(1, 0, ex.getMessage());
                }
                errorListener.onError(this.mediaPlayer, 1, 0);
            }

        }
    }

    final void releasePlayer(boolean clear) {
        if (mediaPlayer != null) {
            // Listeners are removed before reset and release so the discarded player cannot call
            // back into this view.
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnVideoSizeChangedListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnInfoListener(null);
            mediaPlayer.setOnBufferingUpdateListener(null);

            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;

            playState = 0;
            // suspend and openVideo pass false, so targetState survives; only a clearing release
            // returns it to 0.
            if (clear) {
                targetState = 0;
            }
            // Focus is abandoned only when a player existed, matching the request made in
            // openVideo.
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            //释放音频焦点
            audioManager.abandonAudioFocus(null);
        }
    }

    private void startLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setVideoPlayCallBack(PlayerEventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public void onCacheComplete(File file, String url, int totalBytes) {

    }

    @Override
    public void release() {
        // Here release only re-fits the surface to the parent, and only while playback is ready;
        // the player itself is kept.
        if (isPlaybackReady()) {
            updateSizeFromParent();
        }
    }

    @Override
    public void resume() {
        // After a suspend the player is rebuilt. openVideo leaves the state at 1, so seekTo stores
        // savedPosition in seekPosition instead of seeking, and start below only sets targetState
        // to 3.
        if (suspended) {
            openVideo();
            Logger.logVerbose("RESUME  mCurrentPosition: " + savedPosition);
            seekTo(savedPosition);
        }
        // Called on every resume, even when start does not reach the player.
        if (playCallback != null) {
            playCallback.onResumed();
        }
        start();
    }


    public void seekTo(int position) {

        // When ready, seeking clears any pending position; otherwise the new position replaces an
        // earlier pending one.
        if (isPlaybackReady()) {
            mediaPlayer.seekTo(position);
            this.seekPosition = 0;
        } else {
            // 如果播放器暂时不可用，则先记录要seek的时间点，让播放器准备好之后调用来做跳转
            this.seekPosition = position;
        }
    }

    @Override
    public void start() {
        if (isPlaybackReady()) {
            mediaPlayer.start();

            // onStarted then onResumed is reported only when moving from another state into playing,
            // not on a repeated start.
            if (eventListener != null && playState != 3) {
                eventListener.onStarted();
                eventListener.onResumed();
            }
            playState = 3;
        }

        targetState = 3;
    }



    /**
     * True only when a player exists and the state is none of 0, 1 or -1, so states 3 and 4 pass.
     */
    private boolean isPlaybackReady() {
        return mediaPlayer != null &&
                playState != -1 &&
                playState != 0 &&
                playState != 1;
    }

    @Override
    public void pause() {
        if (isPlaybackReady()) {
            Logger.logVerbose("PAUSE  mCurrentPosition: " + getCurrentPosition());
            // The position is saved before pausing so resume can seek back to it after a suspend
            // rebuilds the player.
            savedPosition = getCurrentPosition();

            mediaPlayer.pause();

            playState = 4;
        }

        targetState = 4;
    }

    @Override
    public int getCurrentPosition() {
        // Returns 0 until ready, including while preparing; getDuration below follows the same
        // rule.
        if (isPlaybackReady()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void suspend() {
        // Drops the player but keeps targetState and leaves savedPosition untouched.
        releasePlayer(false);
    }

    @Override
    public int getDuration() {
        if (isPlaybackReady()) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    final void updateSizeFromParent() {
        // Until the video size is known both dimensions are 0. Skipping then avoids dividing by a
        // zero height in updateSurfaceSize.
        if (videoWidth != 0 && videoHeight != 0) {
            View parentView = (View) getParent();
            if (parentView != null) {
                updateSurfaceSize(parentView.getWidth(), parentView.getHeight());
            }
        }
    }


    /**
     * The surface fills the parent unless the video's shape disagrees with the screen orientation.
     * In that case it is shrunk to the video's aspect ratio inside the parent.
     */
    private void updateSurfaceSize(int parentWidth, int parentHeight) {
        //矫正宽高比例
        float ratio = (float) videoWidth / (float) videoHeight;
        //竖屏，且宽>高视为横屏
        boolean videoIsVertical =
                ((ratio > 1) && (this.mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)) ||
                        ((ratio < 1) && (this.mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE));

        // Example: a 1920x1080 video (ratio 1.78) in portrait with a 1080x1920 parent. Since 1.78
        // exceeds 1080/1920 = 0.56, the height becomes 1080/1.78 = 607 and the surface is
        // 1080x607. A square video (ratio 1) is never mismatched and always fills the parent.
        if (videoIsVertical) {
            //按视频比例缩放到父窗口内
            if (ratio > ((float) parentWidth / (float) parentHeight)) {
                parentHeight = (int) ((float) parentWidth / ratio);
            } else {
                parentWidth = (int) ((float) parentHeight * ratio);
            }
        }

        ViewGroup.LayoutParams old = this.surfaceView.getLayoutParams();
        // Params are changed and a layout is requested only when the size differs, so repeated
        // calls with the same parent size change nothing.
        if (old.width != parentWidth || old.height != parentHeight) {
            ViewGroup.LayoutParams layoutParams = this.surfaceView.getLayoutParams();
            layoutParams.width = parentWidth;
            layoutParams.height = parentHeight;

            this.surfaceView.setLayoutParams(layoutParams);
            this.requestLayout();
        }
    }

    final void stopLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }
        // Besides hiding the spinner, the surface background is made transparent; no other method
        // in this class changes it.
        surfaceView.setBackgroundColor(Color.TRANSPARENT);
    }
}
