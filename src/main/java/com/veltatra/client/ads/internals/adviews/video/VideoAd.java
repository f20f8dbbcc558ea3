/*
 * Loads and plays a video ad for one slot. A bid request goes out over HTTP, and the response is
 * parsed into an AdEntity and stored in AdCacheBridge under the slot id. When the ad has a video,
 * it is downloaded into the cache directory and a cover frame is taken from the file.
 * attach/getProgress decide whether to request, download or do nothing, and detach starts the
 * playback activity once an ad is cached. Listener callbacks always reach the UI thread: off the
 * main thread they are posted through mainHandler as small task objects, and on it they are called
 * directly.
 */
package com.veltatra.client.ads.internals.adviews.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.veltatra.client.ads.internals.config.AdConstants;
import com.veltatra.client.ads.internals.AdConfig;
import com.veltatra.client.ads.internals.entity.AdEntity;
import com.veltatra.client.ads.internals.bid.AdRequestBuilder;
import com.veltatra.client.ads.internals.bid.AdResponseStore;
import com.veltatra.client.ads.internals.sdkbridge.AdCacheBridge;
import com.veltatra.client.ads.internals.sdkbridge.VideoAdActivity;
import com.veltatra.client.ads.internals.sdkbridge.VideoEventBridgeMap;
import com.veltatra.client.ads.internals.sdkbridge.VideoEventListener;
import com.veltatra.client.ads.internals.sdkbridge.VideoPlayerController;
import com.veltatra.client.ads.internals.utils.Logger;
import com.veltatra.client.ads.internals.utils.NetworkUtils;
import com.veltatra.client.ads.internals.utils.PreferenceUtils;
import com.veltatra.client.ads.internals.utils.ScreenUtils;
import com.veltatra.client.http.CacheError;
import com.veltatra.client.http.CacheResult;
import com.veltatra.client.http.HttpRequest;
import com.veltatra.client.http.MainThreadRunnable;
import com.veltatra.client.http.TaskExecutor;

import java.io.File;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import lombok.SneakyThrows;

public class VideoAd implements VideoPlayerController {

    /**
     * Chosen once in the constructor: SD by default, LD on narrower screens. It only changes which
     * video URL processResponse downloads.
     */
    enum Quality {
        LD, SD, HD
    }

    private Context appContext;
    private String cacheDir;
    /**
     * Set true when a bid request is sent and back to false in handleResponse or handleError.
     */
    private AtomicBoolean adLoading = new AtomicBoolean(false);
    String adSlotId;
    VideoEventListener adListener;
    private Quality quality = Quality.SD;

    /**
     * A PreloadHandler on the main looper, built before the params are read, so it exists even
     * when construction stops early. The notify tasks are posted through it.
     */
    Handler mainHandler;

    /**
     * If reading the params throws, construction stops: cacheDir stays unset and no preload is
     * started, though the handler already exists.
     */
    public VideoAd(Context context, Map params) {

        AdConfig config = AdConfig.getInstance();

        // ad quality
        int w = ScreenUtils.getScreenWidth(context); // hold quality if w >= 1920 px
        // For example, a 1080 px wide screen gets LD, while 1920 px and wider keep SD.
        if (w < 1920) {
            this.quality = Quality.LD;
        }
        // init
        appContext=context.getApplicationContext();
        mainHandler=new PreloadHandler(this,Looper.getMainLooper(),context);
        try {
            adSlotId = (String) params.get("adSlotId");
            Map listenerMap = (Map) params.get("sdkListener");
            adListener = new VideoEventBridgeMap(listenerMap,mainHandler);
        } catch (Throwable t) {
            Logger.logWarn(String.format("VideoAd init param miss %s", "10001"));
            return;
        }

        // video cache dir
        this.cacheDir = config.videoCacheDir;
        // Creates the whole cache directory path, so that later downloads and File.exists checks
        // point into an existing folder.
        new File(cacheDir).mkdirs();

        // preload immediately if context is activity
        if (context instanceof Activity) {
            // Load mode 5 marks a preload. Its response is handled by the preload branch of
            // processResponse, which only downloads the video if the ad was played recently.
            requestAd((Activity) context, newEntity(5), true);
        }
    }

    // no-op methods
    @Override
    public void onPause() {
    }
    @Override
    public void onResume() {
    }

    /**
     * Loads the slot's ad: requests it from the server, caches its video, or does nothing when both are present.
     *
     * @param activity
     *         The belong Activity
     */
    @Override
    public synchronized void attach(Activity activity) {
        if (activity == null) {
            return;
        }
        // 0 means no ad is stored for the slot, 1 means an ad with a video whose file is not yet
        // in the cache, and 2 means it is ready to play.
        final int progress = getProgress(activity);
        switch (progress) {
            case 0:
                // reload onto activity
                Logger.logInfo(String.format("slotId %s call loadAd have no ad , try call server... ", adSlotId));
                requestAd(activity, newEntity(5), false);
                break;
            case 1:
                // file not exist
                Logger.logInfo(String.format("slotId %s call loadAd have ad but video file not exists, caching... ", adSlotId));
                // Downloads the video for the ad already stored in the slot, without asking the
                // server for a new one.
                cacheVideo(AdCacheBridge.getAd(adSlotId).getAdKey());
                break;
            case 2:
                // file exists
                Logger.logInfo(String.format("slotId %s call loadAd but already have ad  and video file  exists! ", adSlotId));
                break;
        }
    }

    /**
     * A negative ad count falls through both branches and also returns 0.
     */
    @Override
    public int getProgress(Activity activity) {
        final int onCache=AdCacheBridge.getAdCount(adSlotId);
        int progress=0;
        if(onCache==0){
            progress=0;
        }else if (onCache> 0) {
            // the slot already holds an ad, check its video file
            final AdEntity e = AdCacheBridge.getAd(adSlotId);
            progress=getCacheStatus(e);
        }
        return progress;
    }

    /**
     * 获取缓存视频.
     *
     * @return 1 未缓存 2 可播放
     */
    private int getCacheStatus(AdEntity e) {
        // Starts at 1, so a null entity or an empty video URL counts as "not cached".
        int rs = 1;
        if (null != e) {
            if (!e.hasVideo()) {
                // Ads without a video need no file and count as playable at once.
                return 2;
            }
            String url = e.getVideoUrl();
            if (!TextUtils.isEmpty(url)) {
                VideoFileNamer namer = new VideoFileNamer();
                final String fileName = namer.generateFileName(url);
                // Looks up the same file name that processResponse gives the download, so a URL
                // maps to one fixed cache file.
                final File f = new File(cacheDir, fileName);

                if (f.exists()) {
                    rs = 2;
                }
            }
        }
        return rs;
    }

    /**
     * Clears the slot's stored ads and drops the listener. Removing every pending callback and
     * message stops already posted notify tasks from firing after release.
     */
    @Override
    public void release() {
        Logger.logDebug("slotId " + this.adSlotId +" videoAd release");
        AdCacheBridge.clearSlot(true, "", this.adSlotId);
        if(adListener!=null){
            adListener=null;
        }
        if(mainHandler!=null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    final void requestAd(Context from, AdEntity entity, boolean preload) {
        sendRequest(from, "", entity, preload);
    }

    // ================= ToCache ======================
    private void sendRequest(final Context from, String originAd, final AdEntity entity, final boolean preload) {
        // Cleared again in handleResponse or handleError, whichever callback the executor invokes.
        adLoading.set(true);
        final String url = "https://adx.example/api/video";

        HttpRequest request = new HttpRequest(url, 1, 800);
        request.setContentType("application/json");
        request.setBody(AdRequestBuilder.getInstance().generateRequest(from, this.adSlotId,9));

        // Success goes to handleResponse and failure to handleError. The entity, caller context
        // and preload flag travel with the success callback.
        TaskExecutor.submit(request, CacheResultCallback.create(this, entity, from, preload), CacheErrorCallback.create(this));
    }
    /**
     * Off the main thread the result is posted as a LoadResultTask. On the main thread the
     * listener is called directly with -1 as the code.
     */
    private void notifyResult(boolean success,long errorCode) {
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            mainHandler.post(new MainThreadRunnable(LoadResultTask.create(this, success)));
        } else if (adListener != null) {
            adListener.onLoadResult(success, -1L);
        }
    }
    final void notifyLoaded(boolean success){
        if (adListener != null) {
            adListener.onLoadResult(success, -1L);
        }
    }
    /**
     * Runs in order: HTTP status check, bid parsing into the entity, server error code check, then
     * video URL check. Only an ad that passes all four reports success and goes on to
     * processResponse.
     */
    void handleResponse(AdEntity entity, Context from,boolean preload, CacheResult result) {
        Logger.logDebug(String.format("slotId %s VideoAd getResponse: %s", adSlotId, result.getBodyString()));
        adLoading.set(false);

        // A non-200 status skips parsing entirely, so the entity stays as newEntity built it.
        if (result.getCode() != 200) {
            Logger.logInfo("slotId " + adSlotId + " videoAd http response error, 20001");
            notifyResult(false,-1L);
            return;
        }
        // if response code = 200,to handle response
        AdResponseStore.getInstance().parseBid(entity, result.getBody(), adSlotId);

        // if error code returned
        long errorCode = entity.getErrorCode();
        // Every non-success code reports failure first. The branches below only choose the log
        // message, telling a slot/app mismatch (400000) apart from no fill (200000).
        if (errorCode != AdConstants.CODE_SUCCESS) {
            notifyResult(false,errorCode);
            // error code
            if (errorCode == 400000) {
                // slot id does not match the ad type or app id
                Logger.logWarn(String.format("slotId: %s not match adType or appId: %s,please check %s", adSlotId, AdConfig.getInstance().appId, "40001"));
            } else if (errorCode == 200000) {
                Logger.logInfo("slotId " + adSlotId + " videoAd response have no ad fill 20000");
            } else {
                // other error code
                Logger.logInfo("slotId " + adSlotId + " get ad error, error code = [" + errorCode + "] 20003");
            }
        } else {
            // no error code,response seem to be success!
            // check we hold valid url?
            String adUrl = entity.getVideoUrl();
            // A success code with no video URL still counts as a failed load.
            if (TextUtils.isEmpty(adUrl)) {
                Logger.logWarn("slotId " + adSlotId + " response video url is null 30003");
                notifyResult(false,-1L);
            }else{
                // Success is reported before processResponse, so the listener hears about the load
                // before any caching or cover result.
                notifyResult(true,entity.getErrorCode());
                processResponse(from,result, entity,preload);
            }
        }
    }
    /**
     * This notify method and the others below call the listener with no thread check. They match
     * the direct-call branches of the methods that post tasks, so they are meant to run on the
     * main thread.
     */
    final void notifyLoadFailed() {
        if (adListener != null) {
            adListener.onVideoCached(false);
        }
    }
    final void notifyNetError() {
        if (adListener != null) {
            adListener.onNetError("slotId " + adSlotId + " videoAd net is not ok30005");
        }
    }
    /**
     * Maps the failure to a logged code: 20001 for a bad status, 20002 for a timeout, and 20003
     * for anything else.
     */
    void handleError( CacheError cacheError) {
        adLoading.set(false);

        String errorCodeStr = "20003";
        if (cacheError.getType() == CacheError.ErrorType.STATUSCODE) {
            // has response,but status code != 200
            errorCodeStr = "20001";
        }
        if (cacheError.getType() == CacheError.ErrorType.TIMEOUT) {
            // no response within the timeout
            errorCodeStr = "20002";
        }
        String result = String.format("slotId %s GetResponse error %s", adSlotId, errorCodeStr);
        // Both onError and a failed onLoadResult are delivered, on the main thread either way.
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            mainHandler.post(new MainThreadRunnable(ErrorTask.create(this, result)));
        } else {
            if (adListener != null) {
                adListener.onError(result);
                adListener.onLoadResult(false,-1L);
            }
        }
    }
    final void notifyError(String message) {
        if (adListener != null) {
            adListener.onError(message);
            adListener.onLoadResult(false,-1L);
        }
    }
    /**
     * Extracts the cover on the calling thread. extractFrame also reports the cached result to the
     * listener.
     */
    void notifyFrame(AdEntity entity){
        if (adListener != null) {
            adListener.setCover(extractFrame(entity,adListener));
        }
    }
    /**
     * The entity is stored in AdCacheBridge before any download or playback, so getProgress and
     * detach can find it by slot id.
     */
    private void processResponse(Context from,CacheResult response, AdEntity entity, boolean preload) {
        String url = entity.getVideoUrl();
        // get video ad
        if (!entity.hasVideo()) {
            // Without a video there is nothing to download, so the ad is reported as cached right
            // away.
            AdCacheBridge.putAd(entity, adSlotId);
            if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
                mainHandler.post(new MainThreadRunnable(ReadyTask.create(this)));
            } else {
                if (adListener != null) {
                    adListener.onVideoCached(true);
                }
            }
        } else {
            // adjust resolution
            if (quality == Quality.LD && url.contains("video.cdn.example") && url.contains("sd_")) {
                // On LD devices, an SD URL from the checked host is rewritten to its LD variant;
                // for example ".../sd_clip.mp4" becomes ".../ld_clip.mp4". The file name below is
                // derived from the rewritten URL, so LD and SD copies cache apart.
                String urlLD = url.replace(url, url.replace("sd_", "ld_"));
                entity.setVideoUrl(urlLD);
                url = urlLD;
            }

            VideoFileNamer namer = new VideoFileNamer();
            String fileName = namer.generateFileName(url);
            File file = new File(cacheDir, fileName);
            // The stored path joins the cache directory and the generated name, the same file that
            // getCacheStatus checks and extractFrame reads.
            entity.setVideoPath(cacheDir + File.separator + fileName);
            AdCacheBridge.putAd(entity, adSlotId);

            // video cache check
            if (entity.getLoadMode() == 5) {
                // preload
                if (file.exists()) {
                    // have cache preload
                    Logger.logInfo("slotId " + adSlotId + " videoAd cache video success " + entity.getAdKey());
                    entity.setCached(true);
                    if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
                        mainHandler.post(new MainThreadRunnable(CoverTask.create(this, entity)));
                    } else {
                        if (adListener != null) {
                            adListener.setCover(extractFrame(entity,adListener));
                        }
                    }
                } else {
                    // With no cached file, a preload downloads only if the user played an ad in
                    // the last three days. Otherwise it reports "not cached" and leaves the
                    // download to a later attach.
                    if (isRecentlyPlayed()) {
                        cacheVideo(entity.getAdKey());
                    } else {
                        entity.setCached(false);
                        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
                            mainHandler.post(new MainThreadRunnable(NotCachedTask.create(this)));
                        } else {
                            if (adListener != null) {
                                adListener.onVideoCached(false);
                            }
                        }
                    }
                }
            } else if (entity.getLoadMode() == 4) {
                // reload
                if (NetworkUtils.getNetworkType(from) != NetworkUtils.TYPE_NONE && from instanceof Activity) {
                    // A reload that got an ad and has a network goes straight to playback through
                    // detach. A context that is not an Activity is treated like having no network.
                    detach((Activity) from);
                } else {
                    if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
                        mainHandler.post(new MainThreadRunnable(NetErrorTask.create(this)));
                    } else {
                        if (adListener != null) {
                            adListener.onNetError("slotId " + adSlotId + " videoAd net is not ok30005");
                        }
                    }
                }
            }
        }
    }
    final void notifyReady() {
        if (adListener != null) {
            adListener.onVideoCached(true);
        }
    }

    // =============FROM CACHE===========
    @Override
    public synchronized void detach(Activity activity) {
        // With no ad stored, this requests one in load mode 4. Once it arrives, processResponse
        // calls detach again and the second pass takes the playback branch.
        if (AdCacheBridge.getAdCount(adSlotId) == 0) {
            requestAd(activity, newEntity(4), false);
        } else if (AdCacheBridge.getAdCount(adSlotId) > 0) {
            final AdEntity e = AdCacheBridge.getAd(adSlotId);
            // check net
            final boolean connected = NetworkUtils.isConnected(activity);
            if (!connected) {
                if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
                    mainHandler.post(new MainThreadRunnable(NetFailureTask.create(this)));
                } else {
                    if (adListener != null) {
                        adListener.onError("slotId " + adSlotId + " VideoAd net is not ok30005");
                    }
                }

            } else {
                // Ad Cache Hit, front play
                e.setStatus(3);
                // Marks the entity as played from cache. The status and load-mode numbers are the
                // ones this class and AdCacheBridge share.
                e.setLoadMode(6);
                final Intent intent = new Intent(activity, AdConfig.getInstance().activityClass);
                intent.putExtra("videoAdKey", e.getAdKey());
                intent.putExtra("videoSlotid", this.adSlotId);
                // The playback activity reads the listener from this static setter, not from the
                // intent, so it must be set before startActivity.
                VideoAdActivity.setCallback(adListener);

                // Records when playback started; isRecentlyPlayed reads the same key to decide
                // whether preloads download videos.
                PreferenceUtils.put(activity.getApplicationContext(), "playSt", System.currentTimeMillis());
                activity.startActivity(intent);
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }

    }
    final void notifyNetFailure() {
        if (adListener != null) {
            adListener.onError("slotId " + adSlotId + " VideoAd net is not ok30005");
        }
    }
    // ================= ToCache ======================

    /**
     * Downloads the ad's video file into the cache directory.
     */
    final void cacheVideo(String adKey) {
        // An empty key returns without touching the network or any flags.
        if (TextUtils.isEmpty(adKey)) {
            Logger.logDebug(String.format("adkey is empty %s", adKey));
            return;
        }
        final AdEntity e = AdCacheBridge.getAdByKey(adKey, adSlotId);
        // downloading
        Logger.logDebug("slotId " + adSlotId + " cacheAdVideo, url:" + e.getVideoUrl());

        HttpRequest request = new HttpRequest(e.getVideoUrl(), 0, 600000);
        // tmp file
        String tmp = e.getVideoPath() + ".ayang";
        request.setSavePath(tmp);

        // set flag before start download
        e.setStatus(2);
        // Reset before the duplicate check, so a call that finds the download already running
        // still marks the entity as not cached.
        e.setCached(false);

        // Loading is tracked per video URL and slot, so a second call for the same file does not
        // start a second download.
        if (AdCacheBridge.isVideoLoading(e.getVideoUrl(), adSlotId)) {
            Logger.logInfo(String.format("slotId %s : videofile %s is loading", adSlotId, e.getVideoUrl()));
        } else {
            AdCacheBridge.markVideoLoading(e.getVideoUrl(), adSlotId);
            // The callbacks get a main-looper handler, which is why they can use the direct-call
            // notify methods.
            TaskExecutor.submitWithHandler(request,new CacheSuccessCallback(this,e)
                    , new CacheFailureCallback(this,e)
                    , new Handler(Looper.getMainLooper()));
        }

    }

    // entity new method
    final AdEntity newEntity(int loadMode) {
        AdEntity e = new AdEntity();
        // The request id is the current time in milliseconds, so two entities created in the same
        // millisecond share an id.
        e.setRequestId(String.valueOf(System.currentTimeMillis()));
        e.setLoadMode(loadMode);
        return e;
    }

    /**
     * Lombok's SneakyThrows lets checked exceptions from the retriever escape without a throws
     * clause.
     */
    @SneakyThrows
    Bitmap extractFrame(AdEntity entity, VideoEventListener listener) {
        String videoPath = entity.getVideoPath();
        // Both branches report the cached result to the listener as well as returning the frame,
        // and the listener gets false whenever no frame was obtained.
        if (Build.VERSION.SDK_INT > 9) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(videoPath);
                Bitmap bitmap = retriever.getFrameAtTime();
                retriever.release();
                if (listener != null) {
                    listener.onVideoCached(true);
                }
                return bitmap;
            } catch (Exception e) {
                if (listener != null) {
                    listener.onVideoCached(false);
                }
                // Deleting a file that cannot be read makes getCacheStatus return 1 again, so the
                // next attach downloads it anew.
                new File(videoPath).delete();
                Logger.logDebug("getVideoSplash " + e.getMessage());
                return null;
            } finally {
                retriever.release();
            }
        } else {
            // Returns null when no thumbnail can be made; unlike the retriever branch, the file is
            // kept.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath,
                    MediaStore.Images.Thumbnails.MINI_KIND);
            if (bitmap != null) {
                if (listener != null) {
                    listener.onVideoCached(true);
                }
            } else {
                if (listener != null) {
                    listener.onVideoCached(false);
                }
            }
            return bitmap;
        }
    }

    /**
     * Returns false until the first playback stores "playSt", because the default of 0 makes the
     * elapsed time huge.
     */
    final boolean isRecentlyPlayed() {
        long lastPlayTime = PreferenceUtils.getLong(appContext.getApplicationContext(), "playSt", 0L);
        long elapsed = System.currentTimeMillis() - lastPlayTime;
        // The window is 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms, three days, which still fits in
        // an int. Playing two days ago (172,800,000 ms) returns true.
        return elapsed <= 3 * 24 * 60 * 60 * 1000;
    }
}
