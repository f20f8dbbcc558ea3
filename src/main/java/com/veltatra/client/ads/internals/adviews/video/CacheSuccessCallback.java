/*
 * Finishes a successful video cache download for one entity. The downloaded suffixed file is
 * renamed to the entity's video path, the entity is marked cached, and the download is marked
 * finished in AdCacheBridge. The owner then extracts a frame, which becomes the adListener's
 * cover.
 */
package com.veltatra.client.ads.internals.adviews.video;

import android.os.Looper;

import com.veltatra.client.ads.internals.entity.AdEntity;
import com.veltatra.client.ads.internals.sdkbridge.AdCacheBridge;
import com.veltatra.client.ads.internals.utils.Logger;
import com.veltatra.client.http.CacheResult;
import com.veltatra.client.http.MainThreadRunnable;
import com.veltatra.client.http.TaskCallback;

import java.io.File;

class CacheSuccessCallback implements TaskCallback {

    final VideoAd owner;
    final AdEntity entity;

    CacheSuccessCallback(VideoAd owner, AdEntity entity) {
        this.owner = owner;
        this.entity = entity;
    }

    @Override
    public void onResponse(CacheResult result) {
        Logger.logDebug("cached video success, video path=" + entity.getVideoPath());
        //cache successfully, rename file
        File oldFile = new File(entity.getVideoPath() + ".ayang");
        oldFile.renameTo(new File(entity.getVideoPath()));

        entity.setCached(true);
        AdCacheBridge.markCacheFinished(entity.getVideoUrl(), owner.adSlotId);

        // As on the failure path, the listener is only called on the main thread. Off it, the work
        // is posted via CacheSuccessTask to notifyReady; on it, the cover is set at once.
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            owner.mainHandler.post(new MainThreadRunnable(CacheSuccessTask.create(this, entity)));
        } else {
            if (owner.adListener != null) {
                owner.adListener.setCover(owner.extractFrame(entity, owner.adListener));
            }
        }

    }


    /**
     * Main-thread half of onResponse. It is skipped when the owner has no adListener.
     */
    final void notifyReady(AdEntity entity) {
        if (owner.adListener !=null ) {
            owner.adListener.setCover(owner.extractFrame(entity, owner.adListener));
        }
    }
}
