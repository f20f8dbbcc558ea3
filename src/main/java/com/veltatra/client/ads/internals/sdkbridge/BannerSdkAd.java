package com.veltatra.client.ads.internals.sdkbridge;

import android.app.Activity;
import android.view.View;

import java.util.Map;

/**
 * The banner calls BannerBridge forwards from the host.
 */
public interface BannerSdkAd {

    void init(Activity activity, Map<String, Object> initConfig);

    void destroy();

    void onPause();

    void onResume();

    void refresh();

    View getView();
}
