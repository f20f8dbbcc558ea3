package com.veltatra.client.ads.internals.sdkbridge;

import android.app.Activity;

import java.util.Map;

/**
 * The native ad calls the host makes: init with its config map, then load.
 */
public interface SdkAdModule {

    /**
     * init with the host's config map must come before load.
     */
    void init(Activity activity, Map map);

    void load();
}
