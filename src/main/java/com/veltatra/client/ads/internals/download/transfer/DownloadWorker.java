/*
 * Downloads one byte range of a task's URL and writes it into the task's file at that range's
 * offset, so each range can be filled on its own. run sends the task's headers plus a Range header
 * and copies the response in 2 KB reads. After each write it moves the segment's start forward and
 * reports that read's byte count to the progress handler. It then hands the segment back as
 * complete, or as interrupted when the task's stopped flag is set or an IO error occurs.
 */
package com.veltatra.client.ads.internals.download.transfer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

class DownloadWorker implements Runnable {

    private DownloadSegment chunk;
    private DownloadTask task;
    private DownloadProgressHandler progressHandler;

    public DownloadWorker(DownloadTask task, DownloadSegment chunk, DownloadProgressHandler progressHandler) {
        this.chunk = chunk;
        this.task = task;
        this.progressHandler = progressHandler;
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        HttpURLConnection connection = null;
        RandomAccessFile outputStream = null;
        InputStream inputStream = null;
        try {
            connection = (HttpURLConnection) new URL(task.url).openConnection();
            connection.setConnectTimeout(20 * 1000);
            connection.setReadTimeout(20 * 1000);
            applyHeaders(connection);
            // The file is opened without truncation, so bytes written at other offsets stay
            // intact; "rwd" mode writes each content update straight to the storage device.
            outputStream = new RandomAccessFile(task.path, "rwd");
            outputStream.seek(chunk.start);
            inputStream = connection.getInputStream();
            byte[] data = new byte[2 * 1024];
            int size = -1;
            // stopped is checked before each read, so a stop takes effect only once the current
            // read has returned.
            while (!task.stopped &&
                    (size = inputStream.read(data)) != -1) {
                // Advancing chunk.start after writing means an interrupted chunk resumes from the
                // bytes already written.
                outputStream.write(data, 0, size);
                chunk.start = chunk.start + size;
                progressHandler.onProgress(size);
            }
            // The loop also ends on stop, so this check tells a stop apart from end of stream and
            // reports the partial segment instead of completing it.
            if(task.stopped){
                progressHandler.interrupt(chunk);
                return;
            }
            progressHandler.complete(chunk);
        } catch (FileNotFoundException e) {
            progressHandler.interrupt(chunk);
            e.printStackTrace();
        } catch (IOException e) {
            progressHandler.interrupt(chunk);
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (connection != null)
                connection.disconnect();
        }
    }

    private void applyHeaders(HttpURLConnection connection) {
        for (DownloadHeader header : task.headers) {
            connection.addRequestProperty(header.name, header.value);
        }
        // This is set after the custom headers, so it replaces any Range header they added. The
        // HTTP range end is inclusive: start 0 and end 1023 asks for 1024 bytes, and a segment
        // whose start has moved to 512 asks only for bytes 512 to 1023.
        connection.setRequestProperty("Range", "bytes=" + chunk.start + "-" + chunk.end);
    }
}
