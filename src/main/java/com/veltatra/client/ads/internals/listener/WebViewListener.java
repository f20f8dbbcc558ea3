package com.veltatra.client.ads.internals.listener;

/**
 * Page load progress of a CustomerWebView.
 */
public interface WebViewListener {
    /**
     * max is the top of the scale that later onLoadProgress values are measured against.
     */
    void onLoadStarted(int progress, int max);

    void onLoadProgress(int progress);

    void onLoadFinished();
}
