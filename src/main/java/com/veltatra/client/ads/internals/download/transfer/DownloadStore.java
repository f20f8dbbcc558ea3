/*
 * Single shared store for download tasks and their byte segments, handing task calls to a
 * MemoryTaskStore and segment calls to a FileSegmentStore. Callers get the one instance through
 * getInstance. Every method except findTask locks on that instance, so task and segment reads and
 * writes from different threads run one at a time.
 */
package com.veltatra.client.ads.internals.download.transfer;

import android.content.Context;

import com.veltatra.client.ads.internals.download.store.FileSegmentStore;
import com.veltatra.client.ads.internals.download.store.MemoryTaskStore;
import com.veltatra.client.ads.internals.download.store.SegmentStore;
import com.veltatra.client.ads.internals.download.store.TaskStore;

import java.util.List;

public class DownloadStore implements TaskStore, SegmentStore {

    private static DownloadStore instance;

    private TaskStore taskStore;
    private SegmentStore segmentStore;

    private DownloadStore(Context context) {
        this.taskStore = new MemoryTaskStore(context);
        this.segmentStore = new FileSegmentStore(context);
    }

    /**
     * The instance is built on the first call, so only that call's context is used to create both
     * stores; contexts passed later are ignored.
     */
    public static DownloadStore getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadStore(context);
        }
        return instance;
    }

    @Override
    public synchronized void insertTask(DownloadTask task) {
        taskStore.insertTask(task);
    }

    @Override
    public synchronized void deleteTask(String url) {
        taskStore.deleteTask(url);
    }

    @Override
    public synchronized void updateTask(DownloadTask task) {
        taskStore.updateTask(task);
    }

    @Override
    public synchronized DownloadTask getTask(String url) {
        return taskStore.getTask(url);
    }

    /**
     * Looks a task up by its file path rather than its URL and, unlike the other methods, does not
     * take the instance lock.
     */
    @Override
    public DownloadTask findTask(String path) {
        return taskStore.findTask(path);
    }

    @Override
    public synchronized void insertThread(DownloadSegment segment) {
        segmentStore.insertThread(segment);
    }

    @Override
    public synchronized void deleteThreads(String url) {
        segmentStore.deleteThreads(url);
    }

    @Override
    public synchronized void clearThreads(String url) {
        segmentStore.clearThreads(url);
    }

    @Override
    public synchronized void updateThread(DownloadSegment segment) {
        segmentStore.updateThread(segment);
    }

    @Override
    public synchronized List<DownloadSegment> getThreads(String url) {
        return segmentStore.getThreads(url);
    }

}
