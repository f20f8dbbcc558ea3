package com.veltatra.client.ads.internals.videocache.file;

/**
 * Names the cache file of a URL.
 */
public interface FileNameGenerator {
    /**
     * Must give the same name for the same url every time, because ProxyServer looks cached files
     * up by it.
     */
    String generateFileName(String url);
}
