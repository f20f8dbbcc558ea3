/*
 * startDownload records a task and hands run to a cached thread pool. run reuses the stored
 * segments when the target file exists; otherwise it asks the server for the size, preallocates
 * the file and splits it into three ranges. Each unfinished range goes to a DownloadWorker on the
 * same pool, and all the workers report to one DownloadProgressHandler, which ends the task.
 * onNetworkChanged stops running tasks when the network is lost and restarts unfinished ones when
 * it returns, going over every url started through this instance. The task flags running, stopped
 * and finished are read and written across these threads.
 */
package com.veltatra.client.ads.internals.download.transfer;

import android.content.Context;

import com.veltatra.client.ads.internals.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads a file over HTTP in several ranges at once. The ranges' progress is stored, so a
 * paused or failed download resumes where it stopped.
 */
public class FileDownloadManager {
    /**
     * The number of ranges for a new download. The last range also takes the remainder of the
     * division.
     */
    private static final int SEGMENT_COUNT = 3;
    private static FileDownloadManager instance;

    final Context context;
    private final DownloadStore store;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Every url started through this manager; onNetworkChanged walks this set.
     */
    private final Set<String> urls = new HashSet<>();

    private FileDownloadManager(Context context) {
        // Keeping the application context stops the singleton from holding the caller's Activity
        // or Service.
        this.context = context.getApplicationContext();
        this.store = DownloadStore.getInstance(this.context);
    }

    /**
     * Only the first caller's context is kept; contexts passed later are ignored.
     */
    public static synchronized FileDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new FileDownloadManager(context);
        }
        return instance;
    }

    /**
     * The file is written to dir/fileName; null headers mean none.
     */
    public synchronized void startDownload(String url, String dir, String fileName, List<DownloadHeader> headers, DownloadListener listener) {
        // This replaces any stored task for the url. running is set before the task is queued, so
        // isDownloading answers true at once.
        final DownloadTask task = new DownloadTask(url, new File(dir, fileName).getAbsolutePath(),
                headers != null ? headers : new ArrayList<DownloadHeader>(), listener);
        task.running = true;
        store.insertTask(task);
        urls.add(url);
        listener.onPrepare();
        executor.execute(() -> run(task));
    }

    public boolean isDownloaded(String url) {
        DownloadTask task = store.getTask(url);
        return task != null && task.finished;
    }

    public boolean isDownloading(String url) {
        DownloadTask task = store.getTask(url);
        return task != null && task.running;
    }

    /**
     * Running or paused.
     */
    public boolean hasActiveTask(String url) {
        DownloadTask task = store.getTask(url);
        // A task stopped by network loss is no longer running, yet it still counts as active here.
        return task != null && !task.finished && (task.running || task.stopped);
    }

    /**
     * Losing the network stops the running tasks; getting it back resumes every unfinished one.
     */
    synchronized void onNetworkChanged(boolean connected) {
        for (String url : urls) {
            final DownloadTask task = store.getTask(url);
            // This only sets the flag. running is cleared later by DownloadProgressHandler.finish,
            // not here.
            if (!connected && task.running) {
                task.stopped = true;
            } else if (connected && !task.running && !task.finished) {
                Logger.logDebug("network back, resume download " + url);
                task.stopped = false;
                task.running = true;
                executor.execute(() -> run(task));
            }
        }
    }

    private void run(DownloadTask task) {
        try {
            File file = new File(task.path);
            List<DownloadSegment> segments = store.getThreads(task.url);
            // Without segments, or without the file, the stored progress means nothing, so the
            // download restarts from byte 0.
            if (segments.isEmpty() || !file.exists()) {
                store.clearThreads(task.url);
                segments = split(task, file);
            } else {
                // On resume the size is taken from the file, which split preallocated to the full
                // content length.
                task.size = file.length();
            }
            long remaining = 0;
            List<DownloadSegment> pending = new ArrayList<>();
            for (DownloadSegment segment : segments) {
                // A segment whose start is past its end is complete, so it is neither counted nor
                // rerun. Example: size 300 in three ranges, with the first done (start 100 > end
                // 99) and the others at 100..199 and 200..299. That gives remaining 200, so 100
                // bytes count as already downloaded.
                if (segment.start <= segment.end) {
                    remaining += segment.end - segment.start + 1;
                    pending.add(segment);
                }
            }
            // The bytes already on disk seed the handler's count, and it waits for one end per
            // pending worker.
            DownloadProgressHandler handler = new DownloadProgressHandler(task, store, task.size - remaining, pending.size());
            task.listener.onStart(task.url, task.path, (int) task.size);
            // When every range is already done, no worker will run, so finish reports completion
            // directly.
            if (pending.isEmpty()) {
                handler.finish();
            }
            for (DownloadSegment segment : pending) {
                executor.execute(new DownloadWorker(task, segment, handler));
            }
        } catch (IOException e) {
            Logger.logError("download failed:" + task.url, e);
            task.running = false;
            task.listener.onError(2, e.getMessage());
        }
    }

    /**
     * Asks the server for the file size, sizes the file and stores one segment per range.
     */
    private List<DownloadSegment> split(DownloadTask task, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(task.url).openConnection();
        connection.setConnectTimeout(20 * 1000);
        connection.setReadTimeout(20 * 1000);
        for (DownloadHeader header : task.headers) {
            connection.addRequestProperty(header.name, header.value);
        }
        try {
            int code = connection.getResponseCode();
            task.size = connection.getContentLengthLong();
            // A missing or zero length throws, because ranges need a known size. Any status other
            // than 200 also fails.
            if (code != HttpURLConnection.HTTP_OK || task.size <= 0) {
                throw new IOException(String.format("status %s size %s", code, task.size));
            }
        } finally {
            connection.disconnect();
        }
        file.getParentFile().mkdirs();
        RandomAccessFile out = new RandomAccessFile(file, "rw");
        try {
            // Presizing the file lets each worker write its range at its own offset.
            out.setLength(task.size);
        } finally {
            out.close();
        }
        List<DownloadSegment> segments = new ArrayList<>();
        // Example: size 1000 gives part 333 and the ranges 0..332, 333..665 and 666..999. With
        // size 2, part is 0, so the first two ranges are 0..-1, which are empty, and run skips
        // them.
        long part = task.size / SEGMENT_COUNT;
        for (int i = 0; i < SEGMENT_COUNT; i++) {
            long end = i == SEGMENT_COUNT - 1 ? task.size - 1 : (i + 1) * part - 1;
            DownloadSegment segment = new DownloadSegment(task.url, i, i * part, end);
            // Each range is stored as soon as it is made, before any byte arrives.
            store.insertThread(segment);
            segments.add(segment);
        }
        return segments;
    }
}
