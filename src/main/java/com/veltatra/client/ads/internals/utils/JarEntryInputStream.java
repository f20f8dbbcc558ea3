package com.veltatra.client.ads.internals.utils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

/**
 * An archive entry's stream that closes the archive with it, so the caller's close releases both.
 */
public class JarEntryInputStream extends FilterInputStream {

    private final JarFile jarFile;

    public JarEntryInputStream(JarFile jarFile, ZipEntry entry) throws IOException {
        // openEntry runs before this object exists, so it must close the archive itself on
        // failure, because close() below can't be reached then.
        super(openEntry(jarFile, entry));
        this.jarFile = jarFile;
    }

    /**
     * The archive is closed here when the entry can't be opened, e.g. when it is missing.
     */
    private static InputStream openEntry(JarFile jarFile, ZipEntry entry) throws IOException {
        try {
            return jarFile.getInputStream(entry);
        } catch (IOException | RuntimeException e) {
            jarFile.close();
            throw e;
        }
    }

    @Override
    public void close() throws IOException {
        try {
            super.close();
        } finally {
            // This is in finally so the archive is closed even when closing the entry stream
            // throws.
            jarFile.close();
        }
    }
}
