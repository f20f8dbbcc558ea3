/*
 * Decides what preloading a VideoAd slot needs, based on how many ads AdCacheBridge holds for the
 * slot.
 */
package com.veltatra.client.ads.internals.adviews.video;

import com.veltatra.client.ads.internals.entity.AdEntity;
import com.veltatra.client.ads.internals.sdkbridge.AdCacheBridge;
import com.veltatra.client.ads.internals.utils.Logger;

class PreloadTask implements Runnable {

    final PreloadHandler handler;

    PreloadTask(PreloadHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {

        Logger.logDebug(AdCacheBridge.getAdCount(handler.owner.adSlotId) + "");
        // With at most one ad, a new entity is requested with preload false. With more than one
        // and a recent play, the next ad's video is cached unless it is already downloaded or its
        // status is 2.
        if (AdCacheBridge.getAdCount(handler.owner.adSlotId) <= 1) {
            // Without a context no request is made.
            if (handler.context != null) {
                AdEntity entity = handler.owner.newEntity(5);
                handler.owner.requestAd(handler.context, entity, false);
            }
        } else if (AdCacheBridge.getAdCount(handler.owner.adSlotId) > 1 &&
                handler.owner.isRecentlyPlayed()) {
            AdEntity entity = AdCacheBridge.getAd(handler.owner.adSlotId);
            if (!entity.isDownloaded() && entity.getStatus() != 2) {
                handler.owner.cacheVideo(entity.getAdKey());
            }
        }
    }
}
