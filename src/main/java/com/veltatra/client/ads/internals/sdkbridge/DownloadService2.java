/*
 * Runs ad app downloads as a process-wide singleton with service-style lifecycle methods.
 * getInstance builds it and calls onCreate, which makes the two broadcast receivers and the
 * downloader list. Each onStartCommand then registers the receivers once, checks that the system
 * download provider is enabled, and turns the intent extras into an AdBean handed to a
 * DownloadDispatchTask on TaskExecutor. That task and both receivers share the tasks list:
 * download-complete broadcasts go to downloaders with the matching id, and package add or remove
 * broadcasts go to every downloader. onDestroy empties and drops the list and unregisters the
 * receivers.
 */
package com.veltatra.client.ads.internals.sdkbridge;

import android.app.DownloadManager;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;

import com.veltatra.client.ads.internals.config.AdConstants;
import com.veltatra.client.ads.internals.download.AppDownloader;
import com.veltatra.client.ads.internals.entity.AdBean;
import com.veltatra.client.ads.internals.entity.AdBeanNormal;
import com.veltatra.client.ads.internals.entity.AdEntity;
import com.veltatra.client.ads.internals.utils.Logger;
import com.veltatra.client.http.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告下载程序，负责处理所有需要下载的广告内容
 * 当需要初始化实例时，会自动执行创建的工作。
 */
public class DownloadService2 implements ServiceLifecycle {

    /**
     * Holds the one instance for the process; getInstance never replaces it once it is set.
     */
    private static DownloadService2 instance;
    private DownloadCompleteReceiver completeReceiver;
    private PackageChangeReceiver packageReceiver;
    /**
     * Makes repeated onStartCommand calls register each receiver only once; onDestroy sets it back
     * to false.
     */
    private boolean receiversRegistered;
    /**
     * Application context taken in the constructor; it registers the receivers, starts the
     * settings screens and is handed to each new AppDownloader.
     */
    Context appContext;
    /**
     * Shared between DownloadDispatchTask, which adds to it, and both receivers, which walk it; it
     * is null after onDestroy.
     */
    List<AppDownloader> tasks;

    /**
     * The first call builds the instance and runs onCreate itself, so the receivers and the task
     * list exist before onStartCommand can use them. It also runs the downloads' startup pass,
     * once per process.
     */
    public static DownloadService2 getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadService2(context);
            instance.onCreate();
            new AppDownloader(instance.appContext).onCreate();
        }
        return instance;
    }

    private DownloadService2(Context context) {
        // Keeps the application context rather than the one passed in, so an Activity given to
        // getInstance is not held by the singleton.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Registers both receivers on the first call after creation, then either sends the user to the
     * download manager's settings or dispatches a download built from the intent extras.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logDebug("DownloadService onStartCommand: register receiver");
        if (!receiversRegistered) {
            receiversRegistered = true;
            // Same action as DownloadManager.ACTION_DOWNLOAD_COMPLETE; DownloadCompleteReceiver
            // checks the action again before acting.
            appContext.registerReceiver(completeReceiver, new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"));
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction("android.intent.action.PACKAGE_ADDED");
            iFilter.addAction("android.intent.action.PACKAGE_REMOVED");
            // Package broadcasts carry a package: URI as their data, so without this scheme the
            // filter would match none of them.
            iFilter.addDataScheme("package");
            appContext.registerReceiver(packageReceiver, iFilter);
        }

        // Reads whether the system download provider app is enabled; the three disabled states
        // send the user to settings and start no download for this intent, while any other state
        // proceeds.
        int state = appContext.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
        if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
            // 手机设置里面下载管理被禁用，请手动启用。
            openAppSettings();
        } else if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
            // 手机设置里面下载管理被禁用，请手动启用。
            openAppSettings();
        } else if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
            // 手机设置里面下载管理被禁用，请手动启用。
            openAppSettings();
        } else {
            // Download details travel as string extras; a missing one is simply null in the AdBean
            // the downloader receives.
            String downloadUrl = intent.getStringExtra("downloadUrl");
            String downloadPackageName = intent.getStringExtra("downloadPackageName");
            String downloadAppName = intent.getStringExtra("downloadAppName");
            String downloadAdKey = intent.getStringExtra("downloadAdKey");
            String clickId = intent.getStringExtra("click_id");
            // 在此处初始化下载所需要的参数
            AdBean adBean = new AdBean();
            adBean.setAdKey(downloadAdKey);
            adBean.setDownloadUrl(downloadUrl);
            adBean.setPackageName(downloadPackageName);
            adBean.setAppName(downloadAppName);
            adBean.setClickId(clickId);

            // With normal set to true the ad data comes from a parcelable in the bundle extra, the
            // layout AdResourceHelper.performClick builds; otherwise the ad is looked up by key
            // and slot id.
            boolean normal = intent.getBooleanExtra("normal", false);
            if (normal) {
                handleNormal(intent, adBean);
            } else {
                String slotid = intent.getStringExtra("slotid");
                handleWithSlot(intent, adBean, slotid);
            }

        }

        return Service.START_STICKY;
    }

    private void handleWithSlot(Intent intent, AdBean adBean, String slotid) {
        String downloadAdKey = intent.getStringExtra("downloadAdKey");
        // comeFrom defaults to 12 when the extra is absent and is passed unchanged to the
        // downloader.
        int comeFrom = intent.getIntExtra("comeFrom", 12);
        AdEntity entity = AdCacheBridge.getAdByKey(downloadAdKey, slotid);
        // A cache miss still dispatches the download, only without an attached entity.
        if (entity != null) adBean.setEntity(entity);
        startDownloadTask(adBean, downloadAdKey, comeFrom);
    }

    private void handleNormal(Intent intent, AdBean adBean) {
        Bundle bundleExtra = intent.getBundleExtra(AdConstants.EXTRA_BUNDLE);
        int comeFrom = intent.getIntExtra("comeFrom", 12);
        String downloadAdKey = intent.getStringExtra("downloadAdKey");
        // Without the bundle extra nothing is dispatched for this intent.
        if (bundleExtra != null) {
            // The bundle needs the class loader that knows AdBeanNormal, or getParcelable cannot
            // rebuild the ad from the parcel.
            bundleExtra.setClassLoader(AdBeanNormal.class.getClassLoader());
            adBean.setNormalData(bundleExtra.getParcelable(AdConstants.KEY_AD_BEAN));
            startDownloadTask(adBean, downloadAdKey, comeFrom);
        }
    }

    private void startDownloadTask(AdBean adBean, String downloadAdKey, int comeFrom) {
        // Dispatch happens off the calling thread, so onStartCommand returns before any downloader
        // is found or created.
        TaskExecutor.execute(new DownloadDispatchTask(this, downloadAdKey, adBean, comeFrom));
    }

    @Override
    public void onCreate() {
        Logger.logDebug("DownloadService onCreate: new receiver");
        completeReceiver = new DownloadCompleteReceiver();
        packageReceiver = new PackageChangeReceiver();
        // A fresh empty list per onCreate; getInstance calls onCreate once per process.
        tasks = new ArrayList<>();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return false;
    }

    @Override
    public void onRebind(Intent intent) {

    }

    @Override
    public void onDestroy() {
        Logger.logDebug("DownloadService onDestroy: unregister receiver");
        // Clearing and nulling the list ends broadcast delivery to every downloader; the null
        // check lets a second onDestroy pass this step.
        if (tasks != null) {
            try {
                tasks.clear();
            } catch (Throwable throwable) {
                Logger.logError(throwable.getMessage());
            }
            tasks = null;
        }
        // Both receivers are unregistered together, matching the single registration block in
        // onStartCommand.
        appContext.unregisterReceiver(completeReceiver);
        appContext.unregisterReceiver(packageReceiver);
        receiversRegistered = false;
    }


    /**
     * Forwards package install and removal broadcasts to every downloader in the list, whatever
     * package they name.
     */
    private class PackageChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                try {
                    // One try wraps the whole loop, so an exception from one downloader skips the
                    // rest for this broadcast and is only logged.
                    for (int i = 0; i < tasks.size(); i++) {
                        AppDownloader d = tasks.get(i);
                        d.onPackageAdded(intent);
                    }
                } catch (Throwable throwable) {
                    Logger.logException(String.format("handle ACTION_PACKAGE_ADDED:%s error.", action), throwable);
                }

            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {

                try {
                    for (int i = 0; i < tasks.size(); i++) {
                        AppDownloader d = tasks.get(i);
                        d.onPackageDeleted(intent);
                    }
                } catch (Throwable throwable) {
                    Logger.logException(String.format("handle ACTION_DELETE:%s error.", action), throwable);
                }
            }
        }


    }

    /**
     * Opens the system details screen for the download provider so the user can enable it again;
     * NEW_TASK is required because the start comes from the application context, not an Activity.
     */
    private void openAppSettings() {

        // 此处添加跳转到App信息页面事件

        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + "com.android.providers.downloads");
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);

        } catch (ActivityNotFoundException e) {

            // When the details screen cannot be resolved, the list of all applications is opened
            // instead.
            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);

        }
    }

    /**
     * Routes each download-complete broadcast to the downloaders whose downloadId equals the
     * broadcast's id.
     */
    private class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.intent.action.DOWNLOAD_COMPLETE".equals(action)) {
                try {
                    // A broadcast without the id extra gives -1, which matches only a downloader
                    // whose downloadId is also -1.
                    long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    for (int i = 0; i < tasks.size(); i++) {
                        AppDownloader d = tasks.get(i);
                        // There is no break, so every downloader sharing the id is notified, not
                        // just the first.
                        if (d.downloadId == downloadId) {
                            d.onDownloadComplete(intent);
                        }
                    }
                } catch (Throwable throwable) {
                    Logger.logException(String.format("handle action:%s error.", action), throwable);
                }


            }
        }
    }


}
