package com.veltatra.client.ads.internals.download.request;

import android.app.DownloadManager;

import com.veltatra.client.ads.internals.download.transfer.DownloadHeader;

import java.util.List;

/**
 * Headers the apk bucket wants with a download: a Referer of its own origin and the device's
 * user agent.
 */
public class RequestHelper {
    private static final String APK_HOST = "http://apk-bucket.example";

    public static void applyHeaders(DownloadManager.Request request, String url) {
        // Only URLs that contain the bucket host get these headers. Other requests go out
        // unchanged.
        if (url.contains(APK_HOST)) {
            request.addRequestHeader("Referer", APK_HOST + "/");
            request.addRequestHeader("User-Agent", userAgent());
        }
    }

    public static void applyHeaders(List<DownloadHeader> headers, String url) {
        headers.add(new DownloadHeader("Referer", APK_HOST + "/"));
        headers.add(new DownloadHeader("User-Agent", userAgent()));
    }

    private static String userAgent() {
        // http.agent holds the platform's default user agent. "Android" is used when the property
        // is not set.
        return System.getProperty("http.agent", "Android");
    }
}
