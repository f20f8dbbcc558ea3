/*
 * Reads the whole segment file once, at construction, and then answers lookups from the in-memory
 * list. Each insert, update or delete rewrites the file from that list. A line that fails to parse
 * ends the load early, but the segments read before it are kept.
 */
package com.veltatra.client.ads.internals.download.store;

import android.content.Context;

import com.veltatra.client.ads.internals.download.transfer.DownloadSegment;
import com.veltatra.client.ads.internals.utils.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps every segment in memory and in one file of the app's files dir, one "url id start end"
 * line each, so downloads can resume after the process restarts.
 */
public class FileSegmentStore implements SegmentStore {
    private final File file;
    private final List<DownloadSegment> segments = new ArrayList<>();

    public FileSegmentStore(Context context) {
        file = new File(context.getFilesDir(), "download_segments");
        if (file.exists()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // The fields come in save's order: url, id, start, end. A short or non-numeric
                    // line throws a RuntimeException, which the catch below handles.
                    String[] parts = line.split(" ");
                    segments.add(new DownloadSegment(parts[0], Integer.parseInt(parts[1]),
                            Long.parseLong(parts[2]), Long.parseLong(parts[3])));
                }
            } catch (IOException | RuntimeException e) {
                Logger.logError("read download segments error", e);
            }
        }
    }

    @Override
    public void deleteThreads(String url) {
        Iterator<DownloadSegment> it = segments.iterator();
        while (it.hasNext()) {
            if (it.next().url.equals(url)) {
                it.remove();
            }
        }
        // The file is saved even when no segment matched, so it keeps mirroring the list.
        save();
    }

    /**
     * Used when the file the segments describe is gone, so their progress no longer counts.
     */
    @Override
    public void clearThreads(String url) {
        deleteThreads(url);
    }

    @Override
    public List<DownloadSegment> getThreads(String url) {
        List<DownloadSegment> result = new ArrayList<>();
        for (DownloadSegment segment : segments) {
            if (segment.url.equals(url)) {
                result.add(segment);
            }
        }
        return result;
    }

    @Override
    public void insertThread(DownloadSegment info) {
        segments.add(info);
        save();
    }

    @Override
    public void updateThread(DownloadSegment info) {
        for (int i = 0; i < segments.size(); i++) {
            DownloadSegment segment = segments.get(i);
            // A segment is matched on url and id together, because the ids 0 to 2 repeat for every
            // download. With no match, the list is unchanged, but the file is still rewritten.
            if (segment.url.equals(info.url) && segment.id == info.id) {
                segments.set(i, info);
            }
        }
        save();
    }

    private void save() {
        // FileWriter truncates the file, so each save writes the full list from scratch.
        try (Writer writer = new FileWriter(file)) {
            for (DownloadSegment s : segments) {
                writer.write(s.url + " " + s.id + " " + s.start + " " + s.end + "\n");
            }
        } catch (IOException e) {
            Logger.logError("save download segments error", e);
        }
    }
}
