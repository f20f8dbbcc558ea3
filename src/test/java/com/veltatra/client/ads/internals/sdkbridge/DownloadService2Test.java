package com.veltatra.client.ads.internals.sdkbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.SparseArray;

import org.robolectric.RuntimeEnvironment;

import com.veltatra.client.ads.internals.AdConfig;
import com.veltatra.client.ads.internals.download.DownloadDbManager;
import com.veltatra.client.ads.internals.download.DownloadRecord;
import com.veltatra.client.ads.internals.download.transfer.FileDownloadManager;
import com.veltatra.client.ads.internals.download.transfer.GlobleNetMonitor;
import com.veltatra.client.ads.internals.entity.AdEntity;
import com.veltatra.example.HostSdk;
import com.veltatra.example.HostService;
import com.veltatra.stubs.server.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DownloadService2Test {
    private static final String APK = "http://apk-bucket.example/apk/app.apk";
    private static final String PKG = "com.example.advertised";

    /**
     * One app ad from click to install: the second click while the download is paused by a lost
     * network only warns, the network's return resumes it, and PACKAGE_ADDED ends it installed.
     */
    @Test
    public void downloadsPausesResumesAndTracksInstall() throws Exception {
        AdServer.start();
        Application app = RuntimeEnvironment.getApplication();
        HostSdk.start(app);
        install("com.android.providers.downloads");
        AdEntity entity = new AdEntity();
        entity.setAdKey("dl1");
        SparseArray<List<String>> tracks = new SparseArray<>();
        for (String name : new String[]{"102009 download_start", "102000 download_end", "102010 install_start", "102001 install_end"}) {
            String[] p = name.split(" ");
            tracks.put(Integer.parseInt(p[0]), Arrays.asList("http://adx.example/track/" + p[1] + "?id=dl1"));
        }
        entity.setTrackUrls(tracks);
        AdCacheBridge.putAd(entity, "dlslot");
        FileDownloadManager manager = FileDownloadManager.getInstance(app);

        startService(app);
        waitFor(() -> shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver instanceof GlobleNetMonitor));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> !manager.isDownloading(APK) && manager.hasActiveTask(APK));

        startService(app);
        waitFor(() -> "已有一个相同的应用正在下载，请稍后再试.".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(cm).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        DownloadDbManager db = new DownloadDbManager(app);
        waitFor(() -> hit("install_start") && db.queryByPkg(PKG).get(0).currentState == 8L);
        List<DownloadRecord> records = db.queryByPkg(PKG);
        assertEquals(1, records.size());
        File[] files = new File(AdConfig.getInstance().downloadDirectory).listFiles((d, n) -> n.endsWith(".apk"));
        assertEquals(1, files.length);
        assertEquals(256 * 1024, files[0].length());
        assertTrue(hit("download_start") && hit("download_end"));
        assertTrue(manager.isDownloaded(APK));

        install(PKG);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
        waitFor(() -> db.queryByPkg(PKG).get(0).currentState == 32L);
        assertTrue(hit("install_end"));
        assertEquals(PKG, AdConfig.getInstance().listeners.get(0).packageName);
    }

    private static void startService(Application app) {
        Intent intent = new Intent(app, HostService.class)
                .putExtra("downloadUrl", APK).putExtra("downloadPackageName", PKG)
                .putExtra("downloadAppName", "Advertised").putExtra("downloadAdKey", "dl1")
                .putExtra("slotid", "dlslot");
        Robolectric.buildService(HostService.class, intent).create().startCommand(0, 1);
    }

    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static boolean hit(String track) {
        return AdServer.hits().stream().anyMatch(h -> h.startsWith("GET adx.example/track/" + track + "?id=dl1"));
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }
}
