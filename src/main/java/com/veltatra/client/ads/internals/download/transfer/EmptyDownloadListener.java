/*
 * Empty body for every DownloadListener callback, so a caller can pass it where no notification is
 * wanted, or extend it and override only the callbacks it needs.
 */
package com.veltatra.client.ads.internals.download.transfer;

import java.io.File;

public class EmptyDownloadListener implements DownloadListener {
    @Override
    public void onPrepare() {

    }

    @Override
    public void onStart(String url, String path, int size) {

    }

    @Override
    public void onProgress(int downloadSize) {

    }

    @Override
    public void onFinish(int downloadSize) {

    }

    @Override
    public void onComplete(File file) {

    }

    @Override
    public void onError(int errorCode, String errorMessage) {

    }

}
