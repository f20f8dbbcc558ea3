package com.veltatra.client.ads.internals.sdkbridge;

import android.graphics.Bitmap;
import android.os.Handler;

import com.veltatra.client.ads.internals.utils.EventDispatcher;

import java.util.Map;

/**
 * A video ad's events, posted to the given handler and sent from there to the host's listener
 * map: 1 load result (success, error code), 2 error message, 3 video cached, 4 network error
 * message, 5 cover bitmap, 6 play, 7 end, 8 skip enabled, 9 close enabled.
 */
public class VideoEventBridgeMap implements VideoEventListener {

    private final EventDispatcher host;
    private final Handler handler;

    public VideoEventBridgeMap(Map listener, Handler handler) {
        this.host = new EventDispatcher(listener);
        this.handler = handler;
    }

    /**
     * Every event goes through the handler, so the host's map is called on the handler's thread,
     * in the order the events were posted, and never on the caller's thread.
     */
    private void post(final int index, final Object... args) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                host.call(index, args);
            }
        });
    }

    @Override
    public void onLoadResult(boolean success, long errorCode) {
        // success and errorCode are boxed as Boolean and Long into the Object[], and the host
        // reads them by position.
        post(1, success, errorCode);
    }

    @Override
    public void onError(String msg) {
        post(2, msg);
    }

    @Override
    public void onVideoCached(boolean cached) {
        post(3, cached);
    }

    @Override
    public void onNetError(String msg) {
        post(4, msg);
    }

    @Override
    public void setCover(Bitmap cover) {
        post(5, cover);
    }

    @Override
    public void onVideoPlay() {
        // With no arguments the host receives an empty array, not null.
        post(6);
    }

    @Override
    public void onVideoEnd() {
        post(7);
    }

    @Override
    public void setSkipEnabled(boolean enabled) {
        post(8, enabled);
    }

    @Override
    public void setCloseEnabled(boolean enabled) {
        post(9, enabled);
    }
}
