/*
 * Callbacks for a download's lifecycle: preparation, start with URL, path and size, byte progress,
 * finish, the completed file, or an error code and message.
 */
package com.veltatra.client.ads.internals.download.transfer;

import java.io.File;

public interface DownloadListener {

    void onPrepare();

    void onStart(String url, String path, int size);

    void onProgress(int downloadSize);

    void onFinish(int downloadSize);

    void onComplete(File file);

    void onError(int errorCode, String errorMessage);
}
