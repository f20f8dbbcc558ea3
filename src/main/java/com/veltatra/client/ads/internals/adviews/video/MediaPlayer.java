/*
 * Plays an ad video and lays a volume control, a close/countdown view and a download tip over the
 * video view, all hidden at first. Player events from the video view arrive through
 * PlayerEventListener and become messages or runnables on eventHandler, a MediaPlayerHandler bound
 * to the main looper, so their handling runs on the main thread. progressTask is posted when
 * playback starts or resumes and removed on completion or error. Callers set a PlayerListener and
 * then call playVideo. onResume and onPause only queue messages, while showControls,
 * enableCloseButton, updateCountdown and showClosePrompt change the overlays.
 */
package com.veltatra.client.ads.internals.adviews.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.veltatra.client.ads.internals.AdConfig;
import com.veltatra.client.ads.internals.report.ErrorReporter;
import com.veltatra.client.ads.internals.utils.ScreenUtils;
import com.veltatra.client.ads.internals.utils.Logger;
import com.veltatra.client.ads.internals.utils.ViewIdGenerator;

import java.util.Timer;

public class MediaPlayer extends RelativeLayout implements PlayerEventListener {
	/**
	 * Pixel sizes from dipToPx, computed in initSizes before initViews uses them.
	 */
	private int controlSize;
	private int promptWidth;
	private int promptHeight;


	AbVideoView videoView;

	CtrlVolView volumeControl;
	CloseView closeView;
	DownloadTipView downloadTip;
	CloseVideoPromptView closePrompt;


	/**
	 * Set in onPrepared from the video view; updateCountdown subtracts the position from it.
	 */
	int videoDuration;
	boolean promptShown = false;
	/**
	 * Set by playVideo; when true, showControls also turns on the close button.
	 */
	boolean closeAfterPlay = false;
	private boolean cachedVideo = true;
	
	private Timer timer;
	
	public MediaPlayer(Context context) {
		this(context, null);
	}

	public MediaPlayer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MediaPlayer(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initSizes();
		initViews();
	}
	
	private void initSizes() {
		controlSize = ScreenUtils.dipToPx(getContext(), 33.0F);
		promptWidth = ScreenUtils.dipToPx(getContext(), 320.0F);
		promptHeight = ScreenUtils.dipToPx(getContext(), 165.0F);
		timer = new Timer();
	}
	
	private void initViews() {
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutParams(rlParams);
		
		//初始化视频界面
		videoView = new CustomerVideoView(getContext().getApplicationContext());
		videoView.setVideoPlayCallBack(this);
		videoView.setLayoutParams(rlParams);
		videoView.setId(ViewIdGenerator.generateViewId());
		addView(videoView);
		// A 15 dp offset used as the margin for all three overlays.
		int offset = ScreenUtils.dipToPx(getContext(), 15.0F);
		RelativeLayout.LayoutParams rlParams1 = new RelativeLayout.LayoutParams(
				controlSize, controlSize);
		volumeControl = new CtrlVolView(getContext());
		volumeControl.setId(ViewIdGenerator.generateViewId());
		rlParams1.addRule(ALIGN_PARENT_BOTTOM);
		rlParams1.addRule(ALIGN_PARENT_LEFT);
		rlParams1.setMargins(offset, 0, 0, offset);
		volumeControl.setLayoutParams(rlParams1);
		volumeControl.setVisibility(View.GONE);
		// The overlays are children of the video view, not of this layout.
		videoView.addView(volumeControl);
		RelativeLayout.LayoutParams rlParams2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeView = new CloseView(getContext());
		closeView.setId(ViewIdGenerator.generateViewId());
		rlParams2.addRule(ALIGN_PARENT_TOP);
		rlParams2.addRule(ALIGN_PARENT_RIGHT);
		rlParams2.setMargins(0, offset, offset, 0);
		closeView.setLayoutParams(rlParams2);
		closeView.setVisibility(View.GONE);
		// Starts hidden and without its close button; enableCloseButton turns the button on.
		closeView.setShowCloseButton(false);
		closeView.setOnCloseClickListener(new CloseViewClickListener(this));
		videoView.addView(closeView);

		downloadTip = new DownloadTipView(getContext());
		downloadTip.setId(ViewIdGenerator.generateViewId());
		RelativeLayout.LayoutParams rlParams3 = new RelativeLayout.LayoutParams(
				ScreenUtils.dipToPx(getContext(), 120.0F), controlSize);
		rlParams3.addRule(ALIGN_PARENT_RIGHT);
		rlParams3.addRule(ALIGN_PARENT_BOTTOM);
		rlParams3.setMargins(0, 0, offset, offset);
		downloadTip.setLayoutParams(rlParams3);
		downloadTip.setVisibility(View.GONE);
		downloadTip.setDownloadListener(new TipForwardListener(this));
		videoView.addView(downloadTip);
	}

	@Override
	public void onPrepared() {
		Logger.logDebug("MediaPlayer onVideoPrepared: ");
		Message msg = eventHandler.obtainMessage();
		msg.what = MESSAGE_PLAYER_PREPARED;
		// Duration is read here, once the video is prepared; arg1 carries the current position to
		// the handler.
		videoDuration = videoView.getDuration();
		msg.arg1 = videoView.getCurrentPosition();
		eventHandler.sendMessage(msg);
	}

	@Override
	public void onResumed() {
		if (eventHandler != null) {
			eventHandler.post(progressTask);
		}
	}

	@Override
	public void onStarted() {
		Logger.logDebug("MediaPlayer onVideoStart: ");
		eventHandler.post(progressTask);
		eventHandler.sendEmptyMessage(MESSAGE_PLAYER_PLAYING);
	}

	@Override
	public void onCompleted() {
		Logger.logDebug("MediaPlayer onVideoCompletion: ");
		eventHandler.removeCallbacks(progressTask);
		eventHandler.sendEmptyMessage(MESSAGE_PLAYER_COMPLETION);
	}

	@Override
	public void onError(int what, int extra, String msg) {
		// Only non-empty messages are reported.
		if(!TextUtils.isEmpty(msg)) new ErrorReporter().reportError(msg);
		Logger.logDebug("MediaPlayer onError: what=" + what + ", extra="
				+ extra + ", msg=" + msg);
		eventHandler.removeCallbacks(progressTask);
		Message msgerror = eventHandler.obtainMessage();
		msgerror.what = MESSAGE_PLAYER_ERROR;
		// Example: what=1, extra=99 and msg "x" give obj "1:99:x", and because extra is 99 this
		// also sets the AdConfig videoErrorOccurred flag.
		msgerror.obj = what + ":" + extra + ":" + msg;
		if (extra == 99) {
			AdConfig.getInstance().videoErrorOccurred = true;
		}
		eventHandler.sendMessage(msgerror);

	}

	/**
	 * Disables the three overlays, sets promptShown and adds a new centered prompt with close and
	 * continue buttons; each call adds another prompt view.
	 */
	final void showClosePrompt() {
		closeView.setEnabled(false);
		volumeControl.setEnabled(false);
		downloadTip.setEnabled(false);
		promptShown = true;
		closePrompt = new CloseVideoPromptView(getContext());
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
				promptWidth, promptHeight);
		rlParams.addRule(CENTER_IN_PARENT);
		closePrompt.setText("现在关闭将无法得到奖励，确定关闭？");
		closePrompt.setCloseButtonText("关闭");
		closePrompt.setContinueButtonText("继续观看");
		closePrompt.setCloseButtonClickListener(new PromptCloseClickListener(this));
		closePrompt
				.setContinueButtonClickListener(new ContinueClickListener(this));
		addView(closePrompt, rlParams);

	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Releases the video on any configuration change, such as rotation.
		videoView.release();
	}
	
	/**
	 * Queued so that the handler performs the actual resume on the main thread.
	 */
	public void onResume() {
		eventHandler.sendEmptyMessage(MESSAGE_PLAYER_RESUME);
	}

	public void onPause() {
		eventHandler.sendEmptyMessage(MESSAGE_PLAYER_PAUSE);
	}

	public void playVideo(String url, String videoState, boolean closeEnableAfterVideoPlay){
		this.closeAfterPlay = closeEnableAfterVideoPlay;
		// videoState must not be null; cachedVideo is true only for "videoInCache".
		cachedVideo = videoState.equals("videoInCache");
		setVideoSource(url);
	}
	
	/**
	 * Starts playback right after setting the path. A null or empty source, or an exception from
	 * the video view, goes to playerListener.onError when a listener is set; otherwise the empty
	 * case is dropped and the exception is only logged.
	 */
	public void setVideoSource(String source){
		try {
			if(source != null && !source.equals("")) {
				videoView.setVideoPath(source);
				 videoView.start();
			}else if(playerListener != null){
				playerListener.onError("视频路径为空");
			}
		}catch (Exception e){
			Logger.logWarn(String.format("视频setVideoPath,error %s:", e.getMessage()));
			if(playerListener != null){
				playerListener.onError(String.format("视频setVideoPath,error %s:", e.getMessage()));
			}
		}
	}
	
	static final int MESSAGE_PLAYER_COMPLETION = 6;
	static final int MESSAGE_PLAYER_ERROR = 7;

	/**
	 * Field initializers run before the constructor body, so progressTask and eventHandler already
	 * exist when initViews registers this as the callback.
	 */
	Runnable progressTask = new ProgressTickRunnable(this);

	@SuppressLint("HandlerLeak")
	Handler eventHandler = new MediaPlayerHandler(this, Looper.getMainLooper());

	PlayerListener playerListener;

	/**
	 * volatile, so a write on one thread is seen by reads on another.
	 */
	volatile int playPosition = 0;

	static final int MESSAGE_PLAYER_PREPARED = 0;
	static final int MESSAGE_PLAYER_PLAYING = 1;
	static final int MESSAGE_PLAYER_PAUSE = 3;
	static final int MESSAGE_PLAYER_RESUME = 4;
	
	/**
	 * Callbacks to the host; in this class only onError is called, from setVideoSource.
	 */
	public interface PlayerListener {
		void onPlayCompleted(int duration);

		void onPlayProgress(int currentTime);

		void onClosed(int position);

		void onDownloadClick(int downX, int downY, int upX,
				int upY);

		void onError(String msg);
	}

	public void setVideoPlayerListener(PlayerListener listener) {
		playerListener = listener;
	}
	
	/**
	 * Example: a duration of 30000 and a position of 12500 give (30000 - 12500) / 1000 = 17, since
	 * integer division drops the fraction.
	 */
	final void updateCountdown(int position) {
		closeView.setVideoLength((videoDuration - position) / 1000);
	}

	/**
	 * Makes all three overlays visible; the close button itself appears only if closeAfterPlay is
	 * set.
	 */
	final void showControls() {
		volumeControl.setVisibility(View.VISIBLE);
		closeView.setVisibility(View.VISIBLE);
		downloadTip.setVisibility(View.VISIBLE);
		if (closeAfterPlay) {
			enableCloseButton();
		}
	}

	final void enableCloseButton() {
		if (closeView.getVisibility() != View.VISIBLE) {
			closeView.setVisibility(View.VISIBLE);
		}
		closeView.setShowCloseButton(true);
	}

	public void setDownloadViewText(String text) {
		downloadTip.setText(text);
	}

}
