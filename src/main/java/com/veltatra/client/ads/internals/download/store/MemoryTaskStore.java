/*
 * Holds download tasks in a HashMap keyed by url, so nothing survives the process. Inserting a url
 * again replaces the earlier task.
 */
package com.veltatra.client.ads.internals.download.store;

import android.content.Context;

import com.veltatra.client.ads.internals.download.transfer.DownloadTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps tasks by url for the life of the process only.
 */
public class MemoryTaskStore implements TaskStore {
    private final Map<String, DownloadTask> tasks = new HashMap<>();

    public MemoryTaskStore(Context context) {
    }

    @Override
    public void insertTask(DownloadTask task) {
        tasks.put(task.url, task);
    }

    @Override
    public void deleteTask(String url) {
        tasks.remove(url);
    }

    @Override
    public DownloadTask getTask(String url) {
        return tasks.get(url);
    }

    @Override
    public DownloadTask findTask(String path) {
        // This is a linear scan by file path. It returns the first match in the map's unspecified
        // order, or null if none matches.
        for (DownloadTask task : tasks.values()) {
            if (task.path.equals(path)) {
                return task;
            }
        }
        return null;
    }

    @Override
    public void updateTask(DownloadTask task) {
        // This is the same put as insertTask, so updating an unknown task adds it.
        tasks.put(task.url, task);
    }
}
