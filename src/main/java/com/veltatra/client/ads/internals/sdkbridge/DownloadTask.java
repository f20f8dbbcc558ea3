/*
 * Starts an app download on a worker thread, reusing the service's existing AppDownloader for the
 * same ad key when there is one.
 */
package com.veltatra.client.ads.internals.sdkbridge;

import com.veltatra.client.ads.internals.download.AppDownloader;
import com.veltatra.client.ads.internals.entity.AdBean;
import com.veltatra.client.ads.internals.utils.Logger;

class DownloadTask implements Runnable {
          final DownloadService service;
          final String adKey;
          final AdBean adBean;
          final int comeFrom;
          DownloadTask(DownloadService service,String adKey,AdBean adBean,int comeFrom){
            this.service = service;
            this.adKey = adKey;
            this.adBean = adBean;
            this.comeFrom = comeFrom;
          }
          @Override
          public void run() {
            boolean isDownloading = false;
            // The scan stops at the first downloader whose entity has this ad key, and downloaders
            // without an entity are skipped. For example, a second click on an ad already in the
            // list restarts the download on that same downloader instead of adding another.
            if(service.downloadTasks.size()>0){
              for(int i=0;i<service.downloadTasks.size();i++){
                if(service.downloadTasks.get(i).adEntity!=null&&service.downloadTasks.get(i).adEntity.getAdKey().equals(adKey)){
                  isDownloading = true;
                  try {
                    service.downloadTasks.get(i).startDownload(adBean,comeFrom);
                  }catch (Exception e){
                    Logger.logError(String.format("adKey:%s download event error %s ",adKey,e.getMessage()));
                  }
                  break;
                }
              }
            }
            if(!isDownloading){
              AppDownloader appDownloader = new AppDownloader(service.context);
              try {
                appDownloader.startDownload(adBean,comeFrom);
                // The new downloader joins the list only after startDownload returns. If it
                // throws, the error is logged and the downloader is dropped, so a later completion
                // broadcast cannot reach it.
                service.downloadTasks.add(appDownloader);
              }catch (Exception e){
                Logger.logError(String.format("adKey:%s download event error %s ",adKey,e.getMessage()));
              }
            }
          }
        }
