package com.image.loader.core;

/**
 * Stand-in for the host app's image loader library (not on Maven Central): result of a fetch.
 */
public interface ImageLoadCallback {

    void onSuccess();

    void onError();
}
