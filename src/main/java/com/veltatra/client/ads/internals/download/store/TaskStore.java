package com.veltatra.client.ads.internals.download.store;

import com.veltatra.client.ads.internals.download.transfer.DownloadTask;

/**
 * 下载任务的增删改查操作
 */
public interface TaskStore {

    /**
     * Tasks are looked up and deleted by url, or found by their file path; insert and update take
     * the whole task.
     */
    void insertTask(DownloadTask task);

    void deleteTask(String url);

    DownloadTask getTask(String url);

    DownloadTask findTask(String path);

    void updateTask(DownloadTask task);
}
