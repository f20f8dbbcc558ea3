/*
 * Lets callers load an ad, check it is ready or expired, show it, and drive its lifecycle.
 */
package com.veltatra.client.ads.internals.sdkbridge;

import android.app.Activity;

import java.util.Map;

public interface AdRenderer {


    void load();

    boolean isExpired();

    boolean isReady();


    void show(Activity activity, Map adEvents);


    void destroy();

    void pause();

    void resume();
}
