/*
 * Runs the video ad screen's state changes on the looper it was given, so listeners only post
 * message codes and this handler does the work on that thread. Each case reads and updates fields
 * of the owning VideoAdActivity and calls the static callback when one is set. It also sends an
 * event code to AdCacheBridge, keyed by the ad key and video slot id. Message 10, and 12 or 14
 * when no touch was recorded, clear the slot's cache before finishing the activity; 100 finishes
 * without clearing it.
 */
package com.veltatra.client.ads.internals.sdkbridge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.veltatra.client.ads.internals.entity.ClickData;
import com.veltatra.client.ads.internals.utils.PackageUtils;

/**
 * Handles the playback, click and close messages posted by the video ad screen.
 */
class AdMessageHandler extends Handler {
    final  VideoAdActivity owner;

    AdMessageHandler(VideoAdActivity owner, Looper looper){
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // Message codes come from the listeners in this package: 10 close, 11 click, 13 look back, and
        // 12 or 14 when a download is started.
        switch (msg.what) {
            case 1:
                // sCallback is static and may be unset, so each use is null-checked.
                if(VideoAdActivity.sCallback != null){
                    VideoAdActivity.sCallback.onVideoPlay();
                }
                AdCacheBridge.report(owner.adKey, 101000,0,owner.videoSlotId);
                break;

            case 6:
                if(VideoAdActivity.sCallback != null){
                    VideoAdActivity.sCallback.setSkipEnabled(false);
                }
                AdCacheBridge.report(owner.adKey, 101002,0,owner.videoSlotId);
                break;

            case 9:
                // Code 100 is reported only before message 13 sets isRewarded; after that it is
                // skipped.
                if(!owner.isRewarded){
                    AdCacheBridge.report(owner.adKey, 100,0,owner.videoSlotId);
                }
                break;

            case 10:
                if(VideoAdActivity.sCallback != null){
                    VideoAdActivity.sCallback.setCloseEnabled(false);
                }
                AdCacheBridge.report(owner.adKey, 2,0,owner.videoSlotId);
                // The shown ad leaves the slot's cache before finishActivity, while owner state is
                // intact.
                AdCacheBridge.clearSlot(false,owner.adKey,owner.videoSlotId);
                owner.finishActivity();
                break;

            case 11:
                Bundle bundle = msg.getData();
                ClickData touchInfo = new ClickData();
                // The touch coordinates are rebuilt from the bundle; getInt yields 0 for any key
                // the sender left out.
                touchInfo.downX = bundle.getInt("down_x");
                touchInfo.downY = bundle.getInt("down_y");
                touchInfo.upX = bundle.getInt("up_x");
                touchInfo.upY = bundle.getInt("up_y");
                AdCacheBridge.report(owner.adKey, 0,touchInfo,owner.videoSlotId);
                // A deeplink that resolves to an intent is opened, and the break leaves the
                // switch, so no download starts. An empty or unresolved deeplink falls through to
                // the download.
                if(!TextUtils.isEmpty(owner.adInfo.getDeeplink())){
                    Intent intent = PackageUtils.resolveIntent(owner.mContext, owner.adInfo.getDeeplink());
                    if (intent != null) {
                        AdCacheBridge.report(owner.adKey, 102013,0,owner.videoSlotId);
                        owner.mContext.startActivity(intent);
                        break;
                    }
                }
                // come tells performClickDownload where the click came from; DownloadStartListener
                // sends 12.
                int come = bundle.getInt("come");
                owner.performClickDownload(come);
                break;

            case 12:
            case 14:
                // msg.what is passed on so the download knows whether it came from 12 or 14.
                owner.checkStoragePermissionAndDownload(msg.what);
                if (VideoAdActivity.sCallback != null) {
                    VideoAdActivity.sCallback.onVideoEnd();
                }
                // When no touch was recorded, the ad closes at once; otherwise the screen stays
                // open. The flag is reset in both cases, so the next end message starts fresh.
                if(!owner.touchRecorded){
                    if(VideoAdActivity.sCallback != null){
                        VideoAdActivity.sCallback.setCloseEnabled(true);
                    }
                    AdCacheBridge.clearSlot(false,owner.adKey,owner.videoSlotId);
                    owner.finishActivity();
                }
                owner.touchRecorded = false;
                break;

            case 13:
                // The reward flag is set first, which stops later message 9 reports. Then the
                // landing view is hidden and a new video view is created and played again.
                owner.isRewarded = true;
                owner.landingView.hide();
                owner.createVideoView();
                AdCacheBridge.report(owner.adKey, 101052,0,owner.videoSlotId);
                owner.initPlayback();
                break;

            case 100:
                owner.finishActivity();
                break;

            // Unknown codes, including 15 sent by DownloadStartListener, are ignored here.
            default:
                break;
        }
    }
}
