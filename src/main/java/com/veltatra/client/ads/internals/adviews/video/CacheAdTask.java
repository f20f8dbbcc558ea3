package com.veltatra.client.ads.internals.adviews.video;

import com.veltatra.client.ads.internals.entity.AdEntity;

/**
 * Runnable that calls VideoAd.notifyFrame for one entity, so it can run on the main handler.
 */
final class CacheAdTask implements Runnable {

	private final VideoAd host;
	private final AdEntity entity;

	private CacheAdTask(VideoAd host, AdEntity entity) {
		this.host = host;
		this.entity = entity;
	}

	public static Runnable create(VideoAd host, AdEntity entity) {
		return new CacheAdTask(host, entity);
	}

	@Override
	public void run() {
		host.notifyFrame(entity);
	}
}
