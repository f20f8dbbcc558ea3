/*
 * Runnable that lets CacheFailureCallback.notifyFailure run on the main handler; onError posts it
 * when a failure arrives off the main thread.
 */
package com.veltatra.client.ads.internals.adviews.video;

final class CacheFailureTask implements Runnable {

    private final CacheFailureCallback listener;

    private CacheFailureTask(CacheFailureCallback listener) {
        this.listener = listener;
    }

    public static Runnable create(CacheFailureCallback listener) {
        return new CacheFailureTask(listener);
    }

    @Override
    public void run() {
        listener.notifyFailure();
    }
}
