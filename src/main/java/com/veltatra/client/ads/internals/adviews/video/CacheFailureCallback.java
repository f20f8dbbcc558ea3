/*
 * Handles a failed video cache download for one ad entity. It marks the download finished in
 * AdCacheBridge, deletes the partial file, and marks the entity as not cached. It then reports the
 * error and an uncached result to the owner's adListener on the main thread.
 */
package com.veltatra.client.ads.internals.adviews.video;

import android.os.Looper;

import com.veltatra.client.ads.internals.entity.AdEntity;
import com.veltatra.client.ads.internals.sdkbridge.AdCacheBridge;
import com.veltatra.client.http.CacheError;
import com.veltatra.client.http.ErrorListener;
import com.veltatra.client.http.MainThreadRunnable;

import java.io.File;

class CacheFailureCallback implements ErrorListener {

    final VideoAd owner;
    final AdEntity entity;

    CacheFailureCallback(VideoAd owner, AdEntity entity) {
        this.owner = owner;
        this.entity = entity;
    }

    @Override
    public void onError(CacheError error) {
        AdCacheBridge.markCacheFinished(entity.getVideoUrl(), owner.adSlotId);
        // delete damaged file
        File file = new File(entity.getVideoPath() + ".ayang");
        if (file.exists()) {
            file.delete();
        }
        entity.setCached(false);

        // The adListener is called only on the main thread. From a worker thread the notice is
        // posted to the owner's main handler through CacheFailureTask, which calls notifyFailure.
        // On the main thread it runs inline with the same two calls.
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            owner.mainHandler.post(new MainThreadRunnable(CacheFailureTask.create(this)));
        } else {
            if (owner.adListener != null) {
                owner.adListener.onError("slotId " + owner.adSlotId + " videoAd cache video file error 30004");
                owner.adListener.onVideoCached(false);
            }
        }
    }


    /**
     * Called by CacheFailureTask on the main thread. It does nothing when the owner has no
     * adListener.
     */
    final void notifyFailure() {
        if (owner.adListener != null) {
            owner.adListener.onError("slotId " + owner.adSlotId + " videoAd cache video file error 30004");
            owner.adListener.onVideoCached(false);
        }
    }
}
