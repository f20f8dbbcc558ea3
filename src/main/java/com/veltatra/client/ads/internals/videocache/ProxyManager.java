/*
 * Creates one ProxyManager lazily under the class lock; its ProxyServer resolves video URLs
 * against AdConfig's videoCacheDir using VideoFileNamer names.
 */
package com.veltatra.client.ads.internals.videocache;

import android.content.Context;

import com.veltatra.client.ads.internals.AdConfig;
import com.veltatra.client.ads.internals.adviews.video.VideoFileNamer;

/**
 * Holds the one ProxyServer over the video cache directory, where VideoAd stores video files.
 */
public class ProxyManager {
    private static ProxyManager instance;
    private final ProxyServer proxyServer;

    private ProxyManager() {
        // videoCacheDir is read once, at the first getInstance; a later change in AdConfig does
        // not reach this server.
        proxyServer = new ProxyServer(AdConfig.getInstance().videoCacheDir, new VideoFileNamer());
    }

    public static synchronized ProxyManager getInstance(Context context) {
        if (instance == null) {
            instance = new ProxyManager();
        }
        return instance;
    }

    public ProxyServer getProxyServer() {
        return proxyServer;
    }
}
