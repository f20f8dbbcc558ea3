package com.veltatra.client.ads.internals.sdkbridge;

import android.app.Activity;

import java.util.Map;

/**
 * The splash calls the host makes: show with its config map, then destroy.
 */
public interface SplashBridge {

    /**
     * map carries the host's splash config; destroy ends the splash.
     */
    void show(Activity activity, Map map);

    void destroy();
}
