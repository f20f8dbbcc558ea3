package com.veltatra.client.ads.internals.download.transfer;

import android.content.Context;

import com.veltatra.client.ads.internals.download.transfer.storage.FileSegmentStore;
import com.veltatra.client.ads.internals.download.transfer.storage.MemoryTaskStore;
import com.veltatra.client.ads.internals.download.transfer.storage.SegmentStore;
import com.veltatra.client.ads.internals.download.transfer.storage.TaskStore;

import java.util.List;

/**
 * Single entry point combining in-memory task storage with file-based segment storage.
 */
public class DownloadManager2 implements TaskStore, SegmentStore {

    private static DownloadManager2 instance;

    private TaskStore taskStore;
    private SegmentStore segmentStore;

    /**
     * Tasks live only in memory, while segments are stored through the file store.
     */
    private DownloadManager2(Context context) {
        this.taskStore = new MemoryTaskStore(context);
        this.segmentStore = new FileSegmentStore(context);
    }

    /**
     * Not synchronized, so two threads calling first at once may each build an instance; the first
     * context passed is kept afterwards.
     */
    public static DownloadManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager2(context);
        }
        return instance;
    }

    /**
     * Synchronized methods share one lock, so task and segment changes never interleave.
     */
    @Override
    public synchronized void addTask(DownloadTask task) {
        taskStore.addTask(task);
    }

    @Override
    public synchronized void removeTaskByUrl(String url) {
        taskStore.removeTaskByUrl(url);
    }

    @Override
    public synchronized void removeTask(DownloadTask task) {
        taskStore.removeTask(task);
    }

    @Override
    public synchronized DownloadTask getTaskByUrl(String url) {
        return taskStore.getTaskByUrl(url);
    }

    /**
     * Unlike the other accessors this read takes no lock and can run alongside a change to the
     * task store.
     */
    @Override
    public DownloadTask getTaskByPath(String path) {
        return taskStore.getTaskByPath(path);
    }

    @Override
    public synchronized void addSegment(DownloadSegment segment) {
        segmentStore.addSegment(segment);
    }

    @Override
    public synchronized void removeSegments(String url) {
        segmentStore.removeSegments(url);
    }

    @Override
    public synchronized void resetSegments(String url) {
        segmentStore.resetSegments(url);
    }

    @Override
    public synchronized void removeSegment(DownloadSegment segment) {
        segmentStore.removeSegment(segment);
    }

    @Override
    public synchronized List<DownloadSegment> getSegments(String url) {
        return segmentStore.getSegments(url);
    }

}
