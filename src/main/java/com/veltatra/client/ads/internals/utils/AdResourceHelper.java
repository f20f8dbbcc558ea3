/*
 * Handles ad clicks and reads assets for the SDK. performClick throttles taps through
 * isRapidClick, then tries the ad's deeplink, falls back to a download through DownloadLauncher,
 * or opens the configured activity with the ad packed in a bundle. openAssetStream, loadBitmap and
 * loadDrawable read an asset either from the host app or from the APK at apkPath. A lazily made
 * singleton holds apkPath and the other public fields, and init starts the SDK's handler threads.
 */
package com.veltatra.client.ads.internals.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.veltatra.client.ads.internals.AdConfig;
import com.veltatra.client.ads.internals.config.AdConstants;
import com.veltatra.client.ads.internals.entity.ClickData;
import com.veltatra.client.ads.internals.entity.AdBeanBuilder;
import com.veltatra.client.ads.internals.bid.AdResponse;
import com.veltatra.client.ads.internals.sdkbridge.DownloadLauncher;
import com.veltatra.client.http.HttpRequest;
import com.veltatra.client.http.TaskExecutor;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

public class AdResourceHelper {

    private static AdResourceHelper instance = null;

    public int mode;
    /**
     * Null or empty means assets come from the host app's own AssetManager; otherwise they are
     * read from this APK file.
     */
    public String apkPath;
    public String version;
    public String md5;
    public String pkgName;

    private AdResourceHelper() {

    }

    /**
     * The context is ignored; the first call creates the single instance and later calls return
     * it.
     */
    public static AdResourceHelper getInstance(Context mContext) {
        if (instance == null) {
            instance = new AdResourceHelper();
        }
        return instance;
    }

    /**
     * 用于做一些初始化操作
     * 例如：初始化主线程handler,创建IO 线程等等。
     */

    public void init(String slotId, Context context) {
        // Both arguments are unused; each call runs ThreadUtils.initThreads.
        ThreadUtils.initThreads();
    }

    public static void performClick(Context context, AdResponse ad, ClickData bean) {
        if (isRapidClick()) {
            return;
        }

        if (context == null) {
            Logger.logWarn("clickAction activity or interactionType is null");
            return;
        }

        if (bean == null) {
            bean = new ClickData();
            bean.downX = -999;
            bean.downY = -999;
            bean.upX = -999;
            bean.upY = -999;
        }

        // A deeplink wins only if it resolves to an intent; otherwise the click falls through to
        // the download or landing-page path.
        if (!TextUtils.isEmpty(ad.deeplink)) {
            Intent intent = PackageUtils.resolveIntent(context, ad.deeplink);
            if (intent != null) {
                // Each deeplink tracking URL is requested asynchronously with no callbacks, before
                // the activity starts.
                for (String trackUrl : ad.deeplinkTracks) {
                    TaskExecutor.submit(new HttpRequest(trackUrl), null, null);
                }
                //执行跳转
                context.startActivity(intent);
                return;
            }
        }

        // A download ad without a file URL is only logged, and nothing opens.
        if (ad.isDownload) {
            if (!TextUtils.isEmpty(ad.fileDownloadUrl)) {
                DownloadLauncher.getInstance().downloadWithPermissionCheck(context, ad, null);
            } else {
                Logger.logWarn(String.format("id %s fileUrl is null", ad.adKey));
            }
        } else {
            // 普通点击事件
            Intent intent = new Intent(context, AdConfig.getInstance().activityClass);
            Bundle bundle = new Bundle();
            bundle.putParcelable(AdConstants.KEY_AD_BEAN, new AdBeanBuilder(ad).build());
            bundle.putString(AdConstants.EXTRA_URL, ad.landingUrl);

            intent.putExtra(AdConstants.EXTRA_BUNDLE, bundle);
            // The normal flag and the bundle keys are the ones DownloadService2.handleNormal reads
            // back.
            intent.putExtra("normal", true);

            // NEW_TASK lets the activity start from a non-Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private static long lastClickTime;

    /**
     * Global across all ads and synchronized, so concurrent taps compare against one timestamp.
     * Example: a tap accepted at 1000 ms; one at 1300 ms is a 300 ms gap and is dropped without
     * moving the stamp, so a tap at 1500 ms is accepted and becomes the new stamp.
     */
    public synchronized static boolean isRapidClick() {
        long current = System.currentTimeMillis();
        long timeGap = 500;
        if (current - lastClickTime < timeGap) {
            return true;
        }
        lastClickTime = current;
        return false;
    }


    public InputStream openAssetStream(Context mContext, String path) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        if (TextUtils.isEmpty(apkPath)) {
            return mContext.getAssets().open(path);
        }
        // From Lollipop on, the asset is read straight out of the APK as a jar entry, so path
        // img/a.png becomes the entry assets/img/a.png.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            JarFile mJarFile = new JarFile(apkPath);
            ZipEntry ze = mJarFile.getEntry(String.format("assets/%s", path));
            return new JarEntryInputStream(mJarFile, ze);
        } else {
            // Below Lollipop, a new AssetManager is pointed at the APK through the hidden
            // addAssetPath method called by reflection.
            AssetManager am = AssetManager.class.newInstance();
            Method m = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
            int cookie = (Integer) m.invoke(am, apkPath);
            // A zero cookie means the path was not added; it is only logged and open is still
            // attempted.
            if (cookie == 0) {
                Logger.logError("addAssetPath error.code 0.");
            }
            return am.open(path);
        }
    }

    public Bitmap loadBitmap(Context mContext, String path) {
        InputStream ins = null;
        Bitmap bm = null;
        // Any failure, from a missing asset to a reflection error, is logged and yields null;
        // decodeStream also returns null for data it cannot decode.
        try {
            ins = openAssetStream(mContext, path);
            bm = BitmapFactory.decodeStream(ins);
            ins.close();
        } catch (Throwable throwable) {
            Logger.logException("getBitmapFromAssets: ", throwable);
        } finally {
            // Runs after the explicit close above too, and also covers the case where decoding
            // threw before that close.
            CloseUtils.closeQuietly(ins);
        }

        return bm;
    }

    public Drawable loadDrawable(Context mContext, String path) {
        Bitmap bm = loadBitmap(mContext, path);
        Drawable drawable = null;
        // Null when the bitmap could not be loaded.
        if (bm != null) {
            drawable = DrawableFactory.create(mContext, bm);
        }
        return drawable;
    }
}
