/*
 * Runs on a worker thread to start one ad's download through the service's shared downloader list.
 * It looks for an AppDownloader whose ad entity has the same ad key and restarts that one. Only
 * when none matches does it create a new downloader, which joins the list only if its first
 * startDownload call did not throw, so the service's receivers never walk a downloader that failed
 * to start.
 */
package com.veltatra.client.ads.internals.sdkbridge;

import com.veltatra.client.ads.internals.download.AppDownloader;
import com.veltatra.client.ads.internals.entity.AdBean;
import com.veltatra.client.ads.internals.utils.Logger;

class DownloadDispatchTask implements Runnable {

    final String adKey;
    final AdBean adInfo;
    final int comeFrom;
    final DownloadService2 service;

    DownloadDispatchTask(DownloadService2 service, String adKey, AdBean adInfo, int comeFrom) {
        this.service = service;
        this.adKey = adKey;
        this.adInfo = adInfo;
        this.comeFrom = comeFrom;
    }


    @Override
    public void run() {
        // Set as soon as a downloader with the same key is found, even if restarting it throws, so
        // a failure there never leads to a second downloader for that key.
        boolean hasDownloadTask = false;
        if (service.tasks.size() > 0) {
            for (int i = 0; i < service.tasks.size(); i++) {
                AppDownloader d = service.tasks.get(i);
                if (d.adEntity != null) {
                    String adkey = d.adEntity.getAdKey();
                    if (adkey.equals(adKey)) {
                        hasDownloadTask = true;
                        try {
                            d.startDownload(adInfo, comeFrom);
                        } catch (Exception e) {
                            Logger.logError(String.format("adKey:%s download event error %s ", adKey, e.getMessage()));
                        }
                        break;
                    }
                }
            }
        }

        // A new downloader gets the application context the service kept, not a caller's context.
        if (!hasDownloadTask) {
            AppDownloader d = new AppDownloader(service.appContext);
            try {
                d.startDownload(adInfo, comeFrom);
                service.tasks.add(d);
            } catch (Exception e) {
                Logger.logError(String.format("adKey:%s download event error %s ", adKey, e.getMessage()));
            }

        }
    }
}
