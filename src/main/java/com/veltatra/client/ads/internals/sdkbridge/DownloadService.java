/*
 * Downloads an advertised app in the background and tracks its install state, driven by lifecycle
 * calls made on it through ServiceLifecycle. onCreate creates two broadcast receivers and the
 * shared list of AppDownloader tasks. onStartCommand registers the receivers, builds an AdBean
 * from the intent extras and hands it to a DownloadTask on TaskExecutor. That task reuses or adds
 * an AppDownloader in downloadTasks, and the receivers route download-complete and package
 * broadcasts to the tasks in that list. onDestroy empties the list and unregisters both receivers,
 * so onCreate has to run before onStartCommand and onDestroy.
 */
package com.veltatra.client.ads.internals.sdkbridge;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import com.veltatra.client.ads.internals.config.AdConstants;
import com.veltatra.client.ads.internals.download.AppDownloader;
import com.veltatra.client.ads.internals.entity.AdBean;
import com.veltatra.client.ads.internals.entity.AdBeanNormal;
import com.veltatra.client.ads.internals.entity.AdEntity;
import com.veltatra.client.ads.internals.utils.Logger;
import com.veltatra.client.http.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

public class DownloadService implements ServiceLifecycle{
    private DownloadCompleteReceiver completeReceiver;
    private PackageChangeReceiver packageReceiver;
    /**
     * Shared by the receivers and DownloadTask; it is null after onDestroy.
     */
    List<AppDownloader> downloadTasks;
    /**
     * Used to register and unregister the receivers and to create each AppDownloader.
     */
    Context context;
    public DownloadService(Context context){
        this.context = context;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; only onStartCommand starts work.
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return false;
    }

    @Override
    public void onRebind(Intent intent) {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logDebug("DownloadService onStartCommand: register receiver");
        // Registration happens on each start command, using the receivers created in onCreate.
        context.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        intentFilter.addDataScheme("package");
        context.registerReceiver(packageReceiver, intentFilter);
        // The extras are read as given and may be null; they seed the AdBean that both download
        // paths use.
        final String url = intent.getStringExtra("downloadUrl");
        final String downloadPackageName = intent.getStringExtra("downloadPackageName");
        final String downloadAppName = intent.getStringExtra("downloadAppName");
        final String downloadAdKey = intent.getStringExtra("downloadAdKey");
        final String clickId = intent.getStringExtra("click_id");
        final AdBean adBean = new AdBean();
        adBean.setAdKey(downloadAdKey);
        adBean.setDownloadUrl(url);
        adBean.setPackageName(downloadPackageName);
        adBean.setAppName(downloadAppName);
        adBean.setClickId(clickId);
        // Without the normal flag, the ad is looked up in the slot cache; with it, the ad data
        // comes from a parcelable in the bundle.
        boolean isNormal = intent.getBooleanExtra("normal",false);
        if (!isNormal) {
            String slotId = intent.getStringExtra("slotid");
            startSlotDownload(intent, adBean, slotId);
        } else {
            startNormalDownload(intent, adBean);
        }
        return Service.START_REDELIVER_INTENT;  // START_REDELIVER_INTENT 重新传递完整的Intent；START_STICKY 不传递
    }

    private void startSlotDownload(Intent intent,AdBean adBean,String slotId) {
        String adKey = intent.getStringExtra("downloadAdKey");
        // A missing comeFrom extra defaults to 12.
        int comeFrom = intent.getIntExtra("comeFrom", 12);
        AdEntity entity = AdCacheBridge.getAdByKey(adKey,slotId) ;
        // If the cache no longer holds the ad, the download still starts with only the fields
        // taken from the extras.
        if(entity!=null){
            adBean.setEntity(entity);
        }
        enqueueDownload(adBean,adKey,comeFrom);
    }

    private void startNormalDownload(Intent intent,AdBean adBean) {
        Bundle bundle = intent.getBundleExtra(AdConstants.EXTRA_BUNDLE);
        int comeFrom = intent.getIntExtra("comeFrom", 12);
        String adKey = intent.getStringExtra("downloadAdKey");
        // With no bundle, nothing is enqueued and this start command starts no download.
        if(bundle!=null){
            // The class loader is set before the parcelable is read, so AdBeanNormal can be
            // rebuilt.
            bundle.setClassLoader(AdBeanNormal.class.getClassLoader());
            adBean.setNormalData(bundle.getParcelable(AdConstants.KEY_AD_BEAN));
            enqueueDownload(adBean,adKey,comeFrom);
        }
    }

    private void enqueueDownload(AdBean adBean, String adKey, int comeFrom) {

        // The download starts off the calling thread; DownloadTask decides whether to reuse an
        // existing downloader.
        TaskExecutor.execute(new DownloadTask(this,adKey,adBean,comeFrom));
    }

    @Override
    public void onCreate() {
        Logger.logDebug("DownloadService onCreate: new receiver");
        completeReceiver = new DownloadCompleteReceiver();
        packageReceiver = new PackageChangeReceiver();
        downloadTasks = new ArrayList<>();
    }

    @Override
    public void onDestroy() {
        Logger.logDebug("DownloadService onDestroy: unregister receiver");
        if(downloadTasks!=null){
            try {
                // Errors while clearing are logged, and the list is dropped regardless.
                downloadTasks.clear();
            }catch (Throwable t){
                Logger.logError(t.getMessage());
            }
            downloadTasks = null;
        }
        context.unregisterReceiver(completeReceiver);
        context.unregisterReceiver(packageReceiver);
    }

    private class DownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //广播监听下载完成事件
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                try {
                    // A missing id extra gives -1, which matches only a task whose downloadId is
                    // -1.
                    long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
                    // The loop does not stop at a match, so each task with this id is notified. An
                    // exception ends the loop and is only logged.
                    for (int i = 0; i < downloadTasks.size(); i++) {
                        AppDownloader appDownloader = downloadTasks.get(i);
                        if (appDownloader.downloadId == id) {
                            appDownloader.onDownloadComplete(intent);
                        }
                    }
                } catch (Throwable t) {
                    Logger.logError(String.format("handle action:%s error.", action), t);
                }
            }
        }
    }

    private class PackageChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                try {
                    // Install events go to every task in list order; an exception stops the rest
                    // and is only logged.
                    for (int i = 0; i < downloadTasks.size(); i++) {
                        downloadTasks.get(i).onPackageAdded(intent);
                    }
                } catch (Throwable t) {
                    Logger.logError(String.format("handle ACTION_PACKAGE_ADDED:%s error.", action), t);
                }
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                try {
                    // Removal events are passed on the same way, to every task in list order.
                    for (int i = 0; i < downloadTasks.size(); i++) {
                        downloadTasks.get(i).onPackageDeleted(intent);
                    }
                } catch (Throwable t) {
                    Logger.logError(String.format("handle ACTION_DELETE:%s error.", action), t);
                }
            }
        }
    }
}
