/*
 * Names a cache file as the MD5 of the URL plus the text after its last dot, so the same URL
 * always maps to the same file name.
 */
package com.veltatra.client.ads.internals.adviews.video;

import com.veltatra.client.ads.internals.utils.Md5Utils;
import com.veltatra.client.ads.internals.videocache.file.FileNameGenerator;

public class VideoFileNamer implements FileNameGenerator {

    @Override
    public String generateFileName(String url) {
        String[] split = url.split("\\.");
        int length = split.length;
        String extension;
        if (length > 0) {
            extension = split[length - 1];
        } else {
            extension = "mp4";
        }

        return String.format("%s.%s", Md5Utils.md5(url), extension);
    }
}
