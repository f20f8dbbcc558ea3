/*
 * Receives a successful request's CacheResult: status, headers and the body, null when saved to a
 * file.
 */
package com.veltatra.client.http;

public interface TaskCallback {
	void onResponse(CacheResult res);
}
