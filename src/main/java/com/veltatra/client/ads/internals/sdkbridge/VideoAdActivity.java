/*
 * Runs a rewarded video ad inside the host's activity. attach reads the ad key and slot from the
 * intent and finds the ad in AdCacheBridge. It stacks a hidden landing page and a hidden download
 * info page on a black root, then either plays the video or goes straight to the landing page.
 * Player callbacks and button listeners become messages on an AdMessageHandler, which holds this
 * object and acts on its fields. isVideoVisible decides which view gets pause, resume, back and
 * prompts, and the lifecycle calls are also forwarded to the host's delegate.
 */
package com.veltatra.client.ads.internals.sdkbridge;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.veltatra.client.ads.internals.AdConfig;
import com.veltatra.client.ads.internals.adviews.video.DownloadInfoPageView;
import com.veltatra.client.ads.internals.adviews.video.LandingPageView;
import com.veltatra.client.ads.internals.adviews.video.MediaPlayer;
import com.veltatra.client.ads.internals.adviews.video.NetPromptView;
import com.veltatra.client.ads.internals.entity.AdEntity;
import com.veltatra.client.ads.internals.utils.Logger;
import com.veltatra.client.ads.internals.utils.NetworkUtils;
import com.veltatra.client.ads.internals.utils.PermissionHelper;
import com.veltatra.client.ads.internals.utils.ScreenUtils;

import java.io.File;

/**
 * The rewarded video screen, hosted in the host's activity through ActivityDelegateProxy: plays the
 * ad's video (extras videoAdKey, videoSlotid), then shows its landing page. Player events become
 * AdMessageHandler messages, which do the reporting.
 */
public class VideoAdActivity implements ActivityDelegate, MediaPlayer.PlayerListener {

    /** The host's listener for the ad being shown; VideoAd sets it before starting the activity. */
    static VideoEventListener sCallback;

    private final Activity activity;
    final Context mContext;
    /**
     * Bound to the main looper, so messages sent from player callbacks on any thread are handled
     * on the UI thread.
     */
    final Handler mHandler;
    /**
     * The host's own lifecycle, set in attach; every ActivityDelegate call here forwards to it
     * except onBackPressed.
     */
    private ActivityDelegate delegate;

    String adKey;
    String videoSlotId;
    AdEntity adInfo;

    private RelativeLayout rootView;
    MediaPlayer mediaPlayer;
    LandingPageView landingView;
    DownloadInfoPageView downloadInfoView;

    /**
     * True from createVideoView until showLandingPage; it picks the player or the landing page for
     * pause, resume and back.
     */
    boolean isVideoVisible;
    boolean videoFinished;
    /**
     * Package-visible for the handler; in this class it is only read, and passed to playVideo.
     */
    boolean isRewarded;
    /**
     * Set when a non-download ad's landing URL is shown; onResume then leaves the player paused.
     */
    boolean downloadShown;
    /** Set when a download starts while the video plays, so the download does not close the screen. */
    boolean touchRecorded;
    /**
     * Last touch positions from the player's download button, kept alongside the copies sent in
     * message 11.
     */
    int downX;
    int downY;
    int upX;
    int upY;

    public VideoAdActivity(Activity activity) {
        this.activity = activity;
        mContext = activity;
        // The handler gets this object so it can reach the views and flags below.
        mHandler = new AdMessageHandler(this, Looper.getMainLooper());
    }

    public static void setCallback(VideoEventListener callback) {
        // Static, so one listener serves the whole process and each call replaces the last.
        sCallback = callback;
    }

    @Override
    public void attach(Bundle savedInstanceState, ActivityDelegate delegate) {
        this.delegate = delegate;
        // The host's own attach runs before the intent is read, so it has run even when the screen
        // closes at once for a missing ad; null goes as its delegate.
        delegate.attach(savedInstanceState, null);
        Intent intent = activity.getIntent();
        adKey = intent.getStringExtra("videoAdKey");
        videoSlotId = intent.getStringExtra("videoSlotid");
        // The ad must still be in the slot's cache; a cleared slot or an unknown key closes the
        // screen.
        adInfo = AdCacheBridge.getAdByKey(adKey, videoSlotId);
        if (adInfo == null) {
            Logger.logWarn("slotId " + videoSlotId + " VideoAdActivity has no ad " + adKey);
            finishActivity();
            return;
        }
        rootView = new RelativeLayout(activity);
        rootView.setBackgroundColor(Color.BLACK);
        landingView = new LandingPageView(activity, true);
        landingView.setVisibility(View.GONE);
        landingView.setAdkey(adKey);
        landingView.setHandler(mHandler);
        // Each listener gets this object so its clicks reach the handler and the state held here.
        landingView.setCloseViewClickListener(new CloseClickListener(this));
        landingView.setLookBackViewClickListener(new LookBackClickListener(this));
        landingView.setLandingViewDownloadListener(new DownloadStartListener(this));
        rootView.addView(landingView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        downloadInfoView = new DownloadInfoPageView(activity);
        downloadInfoView.setVisibility(View.GONE);
        downloadInfoView.setCloseViewClickListener(new ResumeClickListener(this));
        rootView.addView(downloadInfoView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(rootView);
        // Ads without video skip the player and show the landing page at once.
        if (adInfo.hasVideo()) {
            createVideoView();
            initPlayback();
        } else {
            showLandingPage();
        }
    }

    /**
     * A new player under the download page, replacing any earlier one.
     */
    final void createVideoView() {
        if (mediaPlayer != null) {
            // The old player is removed first, so only one stays in the layout, for example on a
            // replay.
            rootView.removeView(mediaPlayer);
        }
        mediaPlayer = new MediaPlayer(activity);
        mediaPlayer.setVideoPlayerListener(this);
        // Inserting at the download page's index puts the player under it: children [landing,
        // downloadInfo] give index 1 and become [landing, player, downloadInfo], so the download
        // page still covers the video.
        rootView.addView(mediaPlayer, rootView.indexOfChild(downloadInfoView));
        landingView.setVisibility(View.GONE);
        isVideoVisible = true;
        // Resets the end state so a replay counts as a playing video again.
        videoFinished = false;
    }

    /**
     * Plays the ad's video; the player reads the cached file through ProxyManager. Once rewarded
     * (replay), the close button shows at once.
     */
    final void initPlayback() {
        // Interaction type 2 is a download ad and gets the first label; every other type gets the
        // second.
        mediaPlayer.setDownloadViewText(adInfo.getInteractionType() == 2 ? "立即下载" : "查看详情");
        // Counts as cached only if a path is set and its file exists; a null path or a deleted
        // file plays online.
        boolean cached = adInfo.getVideoPath() != null && new File(adInfo.getVideoPath()).exists();
        mediaPlayer.playVideo(adInfo.getVideoUrl(), cached ? "videoInCache" : "videoOnline", isRewarded);
    }

    final void showLandingPage() {
        isVideoVisible = false;
        videoFinished = true;
        if (mediaPlayer != null) {
            rootView.removeView(mediaPlayer);
            // Nulling the player makes onPause, onResume and onDestroy skip it from here on.
            mediaPlayer = null;
        }
        landingView.setVisibility(View.VISIBLE);
        // The HTML is set again each time the landing page is shown.
        landingView.setLandingViewHtml(adInfo.getRenderHtml());
        landingView.show();
    }

    /**
     * A download ad is downloaded (message come), after a prompt when off Wi-Fi; any other ad
     * opens its landing URL over the screen.
     */
    final void performClickDownload(int come) {
        if (adInfo.getInteractionType() == 2) {
            // Set only for download ads; a click from the landing page sets it false.
            touchRecorded = isVideoVisible;
            if (NetworkUtils.getNetworkType(mContext) != NetworkUtils.TYPE_WIFI) {
                // Any network type other than Wi-Fi shows a prompt instead of sending come now.
                showNetPrompt(come);
            } else {
                mHandler.sendEmptyMessage(come);
            }
        } else {
            downloadShown = true;
            if (isVideoVisible && mediaPlayer != null) {
                // The video is paused under the landing URL page, and onResume keeps it paused
                // while downloadShown is set.
                mediaPlayer.onPause();
            }
            downloadInfoView.setUrl(adInfo.getLandingUrl());
            downloadInfoView.setVisibility(View.VISIBLE);
        }
    }

    private void showNetPrompt(int come) {
        NetPromptView prompt = new NetPromptView(mContext);
        prompt.setContent("当前为非WiFi网络，确定下载吗？", "下载");
        // The confirm listener is handed the prompt and the come code.
        prompt.setConfirmViewClickListener(new RemoveViewClickListener(this, prompt, 2, come));
        // A 300 by 160 dp box, converted to pixels for this screen and centred in its parent.
        int width = ScreenUtils.dipToPx(mContext, 300);
        int height = ScreenUtils.dipToPx(mContext, 160);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // During video the player is paused and holds the prompt; otherwise the landing page does.
        if (isVideoVisible && mediaPlayer != null) {
            mediaPlayer.onPause();
            mediaPlayer.addView(prompt, params);
        } else {
            landingView.addView(prompt, params);
        }
        // Sized again after it is added, with the same pixel values.
        prompt.setSize(width, height);
    }

    /**
     * Without storage permission it is asked for and nothing is downloaded; otherwise the host's
     * service downloads the ad's file, finding the ad by key and slot.
     */
    final void checkStoragePermissionAndDownload(int comeFrom) {
        PermissionHelper helper = PermissionHelper.getInstance();
        if (!helper.checkPermissions(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            helper.requestPermissions(mContext, null, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return;
        }
        // Unlike DownloadLauncher, the ad is named by key and slot with no ad bean, and the
        // comeFrom code goes along.
        Intent intent = new Intent(mContext, AdConfig.getInstance().serviceClass);
        intent.putExtra("downloadUrl", adInfo.getFileUrl());
        intent.putExtra("downloadPackageName", adInfo.getPackageName());
        intent.putExtra("downloadAdKey", adKey);
        intent.putExtra("slotid", videoSlotId);
        intent.putExtra("comeFrom", comeFrom);
        mContext.startService(intent);
    }

    final void finishActivity() {
        activity.finish();
    }

    // ---- MediaPlayer.PlayerListener ----

    @Override
    public void onPlayProgress(int currentTime) {
        // Sent on every progress callback; the current time is not passed on.
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public void onPlayCompleted(int duration) {
        // Messages 6 and 9 are only queued; when this runs on the main thread, the landing page is
        // shown before the handler processes them.
        mHandler.sendEmptyMessage(6);
        mHandler.sendEmptyMessage(9);
        showLandingPage();
    }

    /**
     * The video closed before its end: the play-close track, then the screen closes (code 10).
     */
    @Override
    public void onClosed(int position) {
        // The point is the Integer 0, not a ClickData, so the track URLs are sent unchanged.
        AdCacheBridge.report(adKey, 101009, 0, videoSlotId);
        mHandler.sendEmptyMessage(10);
    }

    @Override
    public void onError(String msg) {
        Logger.logWarn("slotId " + videoSlotId + " video play error " + msg);
        // Message 100 follows the log entry; the handler decides what it does.
        mHandler.sendEmptyMessage(100);
    }

    @Override
    public void onDownloadClick(int downX, int downY, int upX, int upY) {
        // Stored on the fields and also copied into message 11's bundle, with come set to 14.
        this.downX = downX;
        this.downY = downY;
        this.upX = upX;
        this.upY = upY;
        Message message = Message.obtain();
        message.what = 11;
        Bundle bundle = new Bundle();
        bundle.putInt("down_x", downX);
        bundle.putInt("down_y", downY);
        bundle.putInt("up_x", upX);
        bundle.putInt("up_y", upY);
        bundle.putInt("come", 14);
        message.setData(bundle);
        mHandler.sendMessage(message);
    }

    // ---- ActivityDelegate ----

    @Override
    public void onStart() {
        delegate.onStart();
    }

    @Override
    public void onStop() {
        delegate.onStop();
    }

    @Override
    public void onPause() {
        // Only one view is paused: the player while video shows, otherwise the landing page, which
        // is null if attach stopped early.
        if (isVideoVisible && mediaPlayer != null) {
            mediaPlayer.onPause();
        } else if (landingView != null) {
            landingView.onPause();
        }
        delegate.onPause();
    }

    @Override
    public void onResume() {
        if (isVideoVisible && mediaPlayer != null) {
            // While the landing URL page is open the player is left paused.
            if (!downloadShown) {
                mediaPlayer.onResume();
            }
        } else if (landingView != null) {
            landingView.onResume();
        }
        delegate.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        delegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return delegate.onKeyDown(keyCode, event);
    }

    /**
     * Back does nothing while the video plays (it has its own close); afterwards it closes like
     * the landing page's close button.
     */
    @Override
    public void onBackPressed() {
        // Back is ignored during video, and the host's onBackPressed is not called here, so the
        // host's default back never closes the screen.
        if (!isVideoVisible) {
            mHandler.sendEmptyMessage(10);
        }
    }

    @Override
    public void onDestroy() {
        // Queued messages are dropped first so none run against the views torn down below.
        mHandler.removeCallbacksAndMessages(null);
        // Each view may be null when attach closed the screen for a missing ad.
        if (mediaPlayer != null) {
            mediaPlayer.onPause();
        }
        if (landingView != null) {
            landingView.onDestroy();
        }
        if (downloadInfoView != null) {
            downloadInfoView.onDestroy();
        }
        delegate.onDestroy();
    }
}
