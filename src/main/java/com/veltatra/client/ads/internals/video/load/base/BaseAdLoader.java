/*
 * Base for ad loaders typed by callback C and tracker T: subclasses load a slot or request a URL
 * and reach the callback through getCallback.
 */
package com.veltatra.client.ads.internals.video.load.base;

import android.content.Context;

import com.veltatra.client.ads.internals.adviews.AdViewParams;

/**
 * Holds a loader's callback and tracker; release drops both.
 */
public abstract class BaseAdLoader<C, T> {
    private C callback;
    private T tracker;

    public abstract void loadAd(AdViewParams slotParams, Context context);

    public abstract void requestUrl(String url);

    public void setCallback(C callback) {
        this.callback = callback;
    }

    public C getCallback() {
        return callback;
    }

    public void setTracker(T tracker) {
        this.tracker = tracker;
    }

    /**
     * After release getCallback returns null, so a subclass has to check it before calling back.
     */
    public void release() {
        callback = null;
        tracker = null;
    }
}
