/*
 * Persists the DownloadSegment records of a download, keyed by its url, with insert and update
 * taking one segment each.
 */
package com.veltatra.client.ads.internals.download.store;

import com.veltatra.client.ads.internals.download.transfer.DownloadSegment;

import java.util.List;

public interface SegmentStore {
    void deleteThreads(String url);

    void clearThreads(String url);

    List<DownloadSegment> getThreads(String url);

    void insertThread(DownloadSegment info);

    void updateThread(DownloadSegment info);
}
