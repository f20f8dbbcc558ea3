/*
 * Turns interstitial listener callbacks into numbered events on an EventDispatcher built from the
 * caller's map: onStarted, onPaused, onFinished and onInstalled send codes 1 to 4 in that order,
 * and onError sends 5 together with the failing ad key.
 */
package com.veltatra.client.ads.internals.sdkbridge;

import com.veltatra.client.ads.internals.listener.InterstitialListener;
import com.veltatra.client.ads.internals.utils.EventDispatcher;

import java.util.Map;

public class EventForwarder implements InterstitialListener {

    private final EventDispatcher dispatcher;

    public EventForwarder(Map map) {
        dispatcher = new EventDispatcher(map);
    }

    @Override
    public void onStarted() {
        dispatcher.dispatch(1);
    }

    @Override
    public void onPaused() {
        dispatcher.dispatch(2);
    }

    @Override
    public void onFinished() {
        dispatcher.dispatch(3);
    }

    @Override
    public void onInstalled() {
        dispatcher.dispatch(4);
    }

    @Override
    public void onError(String adKey) {
        dispatcher.dispatchWithData(5, adKey);
    }
}
