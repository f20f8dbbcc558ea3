package com.veltatra.client.ads.internals.download.transfer;

/**
 * One extra request header sent with every request of a download.
 */
public class DownloadHeader {
    /**
     * Added with addRequestProperty, so a repeated name adds another value instead of replacing
     * the first.
     */
    public final String name;
    public final String value;

    public DownloadHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
