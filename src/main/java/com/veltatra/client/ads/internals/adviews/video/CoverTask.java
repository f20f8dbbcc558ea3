package com.veltatra.client.ads.internals.adviews.video;

import com.veltatra.client.ads.internals.entity.AdEntity;

/**
 * Runnable that calls VideoAd.notifyFrame for one entity, so it can run on the main handler.
 */
final class CoverTask implements Runnable {

	private final VideoAd host;
	private final AdEntity entity;

	private CoverTask(VideoAd host, AdEntity entity) {
		this.host = host;
		this.entity = entity;
	}

	/**
	 * Each call builds its own task, so every posted run keeps the entity it was made with.
	 */
	public static Runnable create(VideoAd host, AdEntity entity) {
		return new CoverTask(host, entity);
	}

	@Override
	public void run() {
		host.notifyFrame(entity);
	}
}
