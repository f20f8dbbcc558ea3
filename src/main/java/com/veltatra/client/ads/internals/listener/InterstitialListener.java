/*
 * Interstitial callbacks: started, paused, finished, installed, and an error with an ad key.
 */
package com.veltatra.client.ads.internals.listener;

public interface InterstitialListener {
    void onStarted();

    void onPaused();

    void onFinished();

    void onInstalled();

    void onError(String adKey);
}
