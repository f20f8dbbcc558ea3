/*
 * Receives a failed request's CacheError, typed as status code, timeout or I/O.
 */
package com.veltatra.client.http;

public interface ErrorListener {
	void onError(CacheError e);
}
