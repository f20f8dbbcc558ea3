/*
 * Runnable that carries a CacheSuccessCallback and the cached entity to the main handler, where
 * run calls notifyReady with that entity. onResponse posts it when the download completes off the
 * main thread.
 */
package com.veltatra.client.ads.internals.adviews.video;

import com.veltatra.client.ads.internals.entity.AdEntity;

final class CacheSuccessTask implements Runnable {
    private final CacheSuccessCallback listener;

    private final AdEntity entity;

    private CacheSuccessTask(CacheSuccessCallback listener, AdEntity entity) {
        this.listener = listener;
        this.entity = entity;
    }

    public static Runnable create(CacheSuccessCallback listener, AdEntity entity) {
        return new CacheSuccessTask(listener, entity);
    }

    @Override
    public void run() {
        listener.notifyReady(entity);
    }
}
