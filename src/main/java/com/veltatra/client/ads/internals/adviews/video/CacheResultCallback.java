/*
 * Adapts VideoAd.handleResponse to the TaskCallback interface. The entity, context and preload
 * flag are captured when the callback is created, so each CacheResult is handed back together with
 * them. All fields are final, so one instance serves a single entity and request.
 */
package com.veltatra.client.ads.internals.adviews.video;

import android.content.Context;

import com.veltatra.client.ads.internals.entity.AdEntity;
import com.veltatra.client.http.CacheResult;
import com.veltatra.client.http.TaskCallback;

final class CacheResultCallback implements TaskCallback {

	private final Context context;

	private final VideoAd host;

	private final AdEntity entity;

	private final boolean preload;

	private CacheResultCallback(VideoAd host, AdEntity entity, Context context, boolean preload) {
		this.host = host;
		this.entity = entity;
		this.context = context;
		this.preload = preload;
	}

	public static TaskCallback create(VideoAd host, AdEntity entity, Context context, boolean preload) {
		return new CacheResultCallback(host, entity, context, preload);
	}

	@Override
	public void onResponse(CacheResult result) {
		host.handleResponse(entity, context, preload, result);
	}
}
