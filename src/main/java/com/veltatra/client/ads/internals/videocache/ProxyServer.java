package com.veltatra.client.ads.internals.videocache;

import android.net.Uri;

import com.veltatra.client.ads.internals.videocache.file.FileNameGenerator;

import java.io.File;

/**
 * Gives the address a player should read a video from: the cached file when the cache holds it,
 * otherwise the address itself.
 */
public class ProxyServer {
    private final String cacheDir;
    private final FileNameGenerator namer;

    public ProxyServer(String cacheDir, FileNameGenerator namer) {
        this.cacheDir = cacheDir;
        this.namer = namer;
    }

    public String getProxyUrl(String url) {
        File cached = new File(cacheDir, namer.generateFileName(url));
        // The cache is checked on every call, so a file stored after an earlier call is used from
        // the next one on.
        return cached.exists() ? Uri.fromFile(cached).toString() : url;
    }
}
