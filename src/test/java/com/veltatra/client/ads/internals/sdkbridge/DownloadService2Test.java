/*
 * Drives the app download service through HostService intents carrying a download URL, package,
 * app name, ad key and slot; the ad's track URLs are cached under that slot. Progress is observed
 * through FileDownloadManager's task state, toasts, the download database, files in the configured
 * download directory and track hits on the local ad server. setUp clears the singletons of the
 * service, manager, store and network monitor by reflection and empties installedApps, so no task
 * or receiver carries over between tests. restoreConfig puts back the two AdConfig fields the
 * tests change. waitFor polls while idling the main looper, because service callbacks are posted
 * there.
 */
package com.veltatra.client.ads.internals.sdkbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;
import android.util.SparseArray;

import com.veltatra.client.ads.internals.AdConfig;
import com.veltatra.client.ads.internals.bid.AdResponse;
import com.veltatra.client.ads.internals.config.AdConstants;
import com.veltatra.client.ads.internals.download.AppDownloader;
import com.veltatra.client.ads.internals.download.DownloadDbManager;
import com.veltatra.client.ads.internals.download.DownloadRecord;
import com.veltatra.client.ads.internals.download.transfer.DownloadStore;
import com.veltatra.client.ads.internals.download.transfer.FileDownloadManager;
import com.veltatra.client.ads.internals.download.transfer.GlobleNetMonitor;
import com.veltatra.client.ads.internals.entity.AdBeanBuilder;
import com.veltatra.client.ads.internals.entity.AdBeanNormal;
import com.veltatra.client.ads.internals.entity.AdEntity;
import com.veltatra.client.ads.internals.entity.AdBean;
import com.veltatra.example.HostSdk;
import com.veltatra.example.HostService;
import com.veltatra.stubs.server.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DownloadService2Test {
    private static final String APK = "http://apk-bucket.example/apk/app.apk";
    private static final String PKG = "com.example.advertised";
    private Application app;
    private String downloadDirectory;
    private long retention;

    /**
     * One app ad from click to install: the second click while the download is paused by a lost
     * network only warns, the network's return resumes it, and PACKAGE_ADDED ends it installed.
     */
    @Test
    public void downloadsPausesResumesAndTracksInstall() throws Exception {
        AdEntity entity = new AdEntity();
        entity.setAdKey("dl1");
        SparseArray<List<String>> tracks = new SparseArray<>();
        // Each string splits into a numeric key and a track name, giving a SparseArray with one
        // URL per event key.
        for (String name : new String[]{"102009 download_start", "102000 download_end", "102010 install_start", "102001 install_end"}) {
            String[] p = name.split(" ");
            tracks.put(Integer.parseInt(p[0]), Arrays.asList("http://adx.example/track/" + p[1] + "?id=dl1"));
        }
        entity.setTrackUrls(tracks);
        // The entity is cached under "dlslot", the slot every intent names, so the service can
        // find these tracks.
        AdCacheBridge.putAd(entity, "dlslot");
        FileDownloadManager manager = FileDownloadManager.getInstance(app);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network broadcast, the first start creates the task but cannot run it, so
        // the task is active but not downloading.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ServiceController<HostService> service = Robolectric.buildService(HostService.class, intent("dl1")).create().startCommand(0, 1);
        waitFor(() -> !manager.isDownloading(APK) && manager.hasActiveTask(APK));

        // A second start for the same URL while the task is paused only shows the warning toast,
        // and one DOWNLOAD_COMPLETE receiver remains registered.
        service.withIntent(intent("dl1")).startCommand(0, 2);
        waitFor(() -> "已有一个相同的应用正在下载，请稍后再试.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent("android.intent.action.DOWNLOAD_COMPLETE")).size());
        shadowOf(cm).setActiveNetworkInfo(network);
        // Bringing the network back and broadcasting the change resumes the paused task.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        DownloadDbManager db = new DownloadDbManager(app);
        // the completion and install-begin tracks' callbacks write 2 and 8 from two threads
        waitFor(() -> hit("download_end?id=dl1") && hit("install_start?id=dl1") && (db.queryByPkg(PKG).get(0).currentState & 10L) != 0);
        assertEquals(1, db.queryByPkg(PKG).size());
        assertEquals(PKG, db.queryByPkg(PKG).get(0).apkName);
        assertTrue(db.queryByPkg(PKG).get(0).initTime > 0);
        // The finished download is the single .apk file in the configured directory, and it must
        // be 256 * 1024 bytes long.
        File[] files = new File(AdConfig.getInstance().downloadDirectory).listFiles((d, n) -> n.endsWith(".apk"));
        assertEquals(1, files.length);
        assertEquals(256 * 1024, files[0].length());
        assertTrue(hit("download_start?id=dl1"));
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(app).getNextStartedActivity().getAction());

        // The package is installed in the shadow package manager before PACKAGE_ADDED is sent. The
        // awaited outcome is the install track, the package listed in installedApps and the
        // record's state at 32.
        install(PKG);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
        waitFor(() -> hit("install_end?id=dl1") && listed() && db.queryByPkg(PKG).get(0).currentState == 32L);
    }

    /**
     * The service's start drops records past their retention and catches up an install missed
     * while it was down.
     */
    @Test
    public void startupDropsExpiredRecordsAndCatchesUpInstall() throws Exception {
        DownloadDbManager db = new DownloadDbManager(app);
        DownloadRecord record = new DownloadRecord();
        record.pkg = "com.example.expired";
        db.insertRecord(record);
        // The one-second gap makes the first record older than the 500 ms retention set below,
        // while the second record, inserted just before the service is created, is still within
        // it.
        Thread.sleep(1000);
        record.pkg = PKG;
        // State 8 with an install URL, for a package already installed, is what the service's
        // startup must catch up by sending the track and moving the record to 32.
        record.currentState = 8;
        record.installUrl = "http://adx.example/track/install_end?id=missed";
        db.insertRecord(record);
        install(PKG);
        AdConfig.getInstance().recordRetentionMillis = 500;

        // Only create is called, with no start command, so both the cleanup and the catch-up must
        // happen during creation.
        Robolectric.buildService(HostService.class).create();
        waitFor(() -> hit("install_end?id=missed") && listed() && db.queryByPkg(PKG).get(0).currentState == 32L);
        assertTrue(db.queryByPkg("com.example.expired").isEmpty());
    }

    /** A plain click's ad bean, parcelled as intents carry it, brings the download's tracks. */
    @Test
    public void clickBeanBringsDownloadTracks() throws Exception {
        AdResponse ad = new AdResponse();
        ad.downloadStTracks = new ArrayList<>(Arrays.asList("http://adx.example/track/download_start?id=click"));
        // Writing the built bean to a Parcel and reading it back through AdBeanNormal.CREATOR
        // reproduces the bean as it arrives inside an intent bundle.
        Parcel parcel = Parcel.obtain();
        new AdBeanBuilder(ad).build().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle bundle = new Bundle();
        bundle.putParcelable(AdConstants.KEY_AD_BEAN, AdBeanNormal.CREATOR.createFromParcel(parcel));
        // Only the download-start track taken from the bundled bean is awaited; the download URL
        // has no APK file.
        Robolectric.buildService(HostService.class, intent("click").putExtra("downloadUrl", "http://apk-bucket.example/none")
                .putExtra("normal", true).putExtra(AdConstants.EXTRA_BUNDLE, bundle)).create().startCommand(0, 1);
        waitFor(() -> hit("download_start?id=click"));
    }

    @Test
    public void eachDownloadUrlGetsItsOwnFile() {
        AppDownloader downloader = new AppDownloader(app);
        File[] files = new File[2];
        for (int i = 0; i < 2; i++) {
            AdBean bean = new AdBean();
            bean.setDownloadUrl("http://apk-bucket.example/apk/" + i + ".apk");
            // bindEntity is private, so it is called by reflection, and apkFile is read after each
            // call to compare the files chosen for the two URLs.
            ReflectionHelpers.callInstanceMethod(downloader, "bindEntity", ClassParameter.from(AdBean.class, bean));
            files[i] = ReflectionHelpers.getField(downloader, "apkFile");
        }
        assertNotEquals(files[0], files[1]);
    }

    @Before
    public void setUp() throws Exception {
        AdServer.start();
        app = RuntimeEnvironment.getApplication();
        HostSdk.start(app);
        downloadDirectory = AdConfig.getInstance().downloadDirectory;
        retention = AdConfig.getInstance().recordRetentionMillis;
        AdConfig.getInstance().downloadDirectory = new File(app.getCacheDir(), "Download").getPath();
        install("com.android.providers.downloads");
        for (Class<?> c : new Class<?>[]{DownloadService2.class, FileDownloadManager.class, DownloadStore.class, GlobleNetMonitor.class}) {
            // GlobleNetMonitor keeps its singleton in a static "receiver" field and the others in
            // "instance". Nulling them, and clearing the monitor's managers list, makes each test
            // build fresh ones on its own application.
            ReflectionHelpers.setStaticField(c, c == GlobleNetMonitor.class ? "receiver" : "instance", null);
        }
        ReflectionHelpers.<List<?>>getStaticField(GlobleNetMonitor.class, "managers").clear();
        AdConfig.getInstance().installedApps.clear();
    }

    @After
    public void restoreConfig() {
        AdConfig.getInstance().downloadDirectory = downloadDirectory;
        AdConfig.getInstance().recordRetentionMillis = retention;
    }

    private static boolean listed() {
        // True once installedApps holds an entry for the advertised package.
        return AdConfig.getInstance().installedApps.stream().anyMatch(e -> PKG.equals(e.packageName));
    }

    private Intent intent(String adKey) {
        return new Intent(app, HostService.class)
                .putExtra("downloadUrl", APK).putExtra("downloadPackageName", PKG)
                .putExtra("downloadAppName", "Advertised").putExtra("downloadAdKey", adKey)
                .putExtra("slotid", "dlslot");
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static boolean hit(String track) {
        return AdServer.hits().stream().anyMatch(h -> h.startsWith("GET adx.example/track/" + track));
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 100 rounds of 50 ms, about 5 s in all, idling the main looper each round. The
        // final assert fails the test if the condition never held.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }
}
