/*
 * Lays out a vertical screen with a banner container on top and a splash container filling the
 * rest, and starts the plug-in through HostSdk.start in onCreate before the layout is built. Each
 * request builds a config map holding the slot id and a HostSdk listener under that ad type's
 * keys, then hands it to one of the plug-in's bridge objects kept as fields. onDestroy tears down
 * the banner, the splash and, if one was made, the video.
 */
package com.veltatra.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.veltatra.client.ads.internals.adviews.nativead.NativeAdAdapter;
import com.veltatra.client.ads.internals.adviews.splash.SplashAdProvider;
import com.veltatra.client.ads.internals.adviews.video.VideoAd;
import com.veltatra.client.ads.internals.sdkbridge.BannerBridge;
import com.veltatra.client.ads.internals.sdkbridge.SdkAdModule;
import com.veltatra.client.ads.internals.sdkbridge.SplashBridge;
import com.veltatra.client.ads.internals.sdkbridge.VideoPlayerController;

import java.util.HashMap;
import java.util.Map;

/**
 * The example host's own activity: a banner container above a splash container, and native and
 * video ads asked for through the plug-in's bridge types.
 */
public class HostActivity extends Activity {
    public FrameLayout bannerContainer;
    public FrameLayout splashContainer;
    /**
     * The banner bridge is driven as a map: each put(index, args) is a call into it.
     */
    public final Map<Object, Object> banner = new BannerBridge();
    public final SplashBridge splash = new SplashAdProvider();
    public final SdkAdModule nativeAds = new NativeAdAdapter();
    /**
     * Set only by loadVideo, so it stays null until then, which is why onDestroy checks it.
     */
    public VideoPlayerController video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HostSdk.start(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        bannerContainer = new FrameLayout(this);
        splashContainer = new FrameLayout(this);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the banner takes its own height; the
        // splash container has height 0 with weight 1 and gets all the height that is left.
        root.addView(bannerContainer, new LinearLayout.LayoutParams(-1, -2));
        root.addView(splashContainer, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(root);
    }

    public void showBanner(String slotId) {
        Map<String, Object> config = new HashMap<>();
        config.put("banner_adId", slotId);
        config.put("banner_sdkListener", HostSdk.listener("banner"));
        // Index 1, with the activity and config, must come before index 6, whose return value is
        // the view added to the container.
        banner.put(1, new Object[]{this, config});
        bannerContainer.addView((View) banner.put(6, new Object[0]));
    }

    public void showSplash(String slotId, Integer countDown) {
        Map<String, Object> config = new HashMap<>();
        config.put("splash_adId", slotId);
        config.put("splash_countDown", countDown);
        config.put("splash_viewgroup", splashContainer);
        config.put("splash_sdkListener", HostSdk.listener("splash"));
        splash.show(this, config);
    }

    public void loadNative(String slotId) {
        Map<String, Object> config = new HashMap<>();
        config.put("native_adId", slotId);
        config.put("native_sdkListener", HostSdk.listener("native"));
        nativeAds.init(this, config);
        nativeAds.load();
    }

    public void loadVideo(String slotId) {
        Map<String, Object> config = new HashMap<>();
        config.put("adSlotId", slotId);
        config.put("sdkListener", HostSdk.listener("video"));
        // There is no separate load call; ExampleRun polls getProgress right after this
        // constructor returns.
        video = new VideoAd(this, config);
    }

    @Override
    protected void onDestroy() {
        // On teardown the banner bridge receives index 2 with no arguments.
        banner.put(2, new Object[0]);
        splash.destroy();
        if (video != null) {
            video.release();
        }
        super.onDestroy();
    }
}
