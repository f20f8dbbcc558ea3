package com.veltatra.client.ads.internals.download.transfer;

/**
 * One byte range of a download, end inclusive. start moves forward as bytes arrive, so a segment
 * with start past end is done.
 */
public class DownloadSegment {
    /**
     * url and id together identify a segment in the segment store.
     */
    public final String url;
    public final int id;
    public long start;
    public final long end;

    public DownloadSegment(String url, int id, long start, long end) {
        this.url = url;
        this.id = id;
        this.start = start;
        this.end = end;
    }
}
