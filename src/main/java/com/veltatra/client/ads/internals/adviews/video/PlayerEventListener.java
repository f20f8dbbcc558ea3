package com.veltatra.client.ads.internals.adviews.video;

public interface PlayerEventListener {

	void onEvent(int what, int extra, String message);

	void onPrepared();

	void onStart();

	void onStop();

	void onCompleted();
}
