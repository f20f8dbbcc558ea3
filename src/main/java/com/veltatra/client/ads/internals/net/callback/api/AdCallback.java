package com.veltatra.client.ads.internals.net.callback.api;

/**
 * Receives one load's progress from the loader, and the answer of each tracking request.
 */
public interface AdCallback<T> {
    void onStart();

    void onFinish();

    void onResponse(T data);

    void onError(String msg);

    /**
     * This is called for each tracking URL once its request is answered.
     */
    void onTracked(String url);
}
