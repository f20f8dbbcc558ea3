/*
 * Callbacks for playback events. PreparedListener calls onPrepared and CompletionListener calls
 * onCompleted.
 */
package com.veltatra.client.ads.internals.adviews.video;

public interface PlayerEventListener {

	void onError(int what, int extra, String message);

	void onPrepared();

	void onResumed();

	void onStarted();

	void onCompleted();
}
