/*
 * Holds the ad SDK's process-wide settings in one lazily created instance, and loads image assets
 * either from the host app or from a separate dex package. The constructor picks a download
 * directory, derives the video cache directory under it, and starts a background task that fills
 * deviceId, so deviceId can still be null right after getInstance returns. initFromMap copies the
 * paths, app id and classes the host supplies. openAssetStream reads dexPath, so asset loads use
 * the app's own assets until initFromMap has set a non-empty dexPath. loadCloseButton and the
 * bitmap and drawable helpers all read through openAssetStream.
 */
package com.veltatra.client.ads.internals;

import android.Manifest;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.veltatra.client.ads.internals.cloud.PackageEntry;
import com.veltatra.client.ads.internals.utils.CloseUtils;
import com.veltatra.client.ads.internals.utils.JarEntryInputStream;
import com.veltatra.client.ads.internals.utils.Logger;
import com.veltatra.client.ads.internals.utils.PermissionHelper;
import com.veltatra.client.http.TaskExecutor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

public class AdConfig {

    public boolean initialized = false;  // sdk是否初始化完成
    public String appId;         // app标识
    public int sdkVersionCode = 93;      // sdk版本号
    public String sdkVersion;        // sdk版本
    public Class serviceClass;      // service类

    public String spName;            // SharedPreferences文件名称
    public String dexPath;           // dex路径
    public String sdkPath;           // sdk路径
    public String downloadDirectory;
    public String videoCacheDir;     // VideoAd's and the video proxy's cache, under downloadDirectory

    public boolean debugMode = false;       // sdk debug模式
    public boolean cacheEnabled = false;          // 缓存是否开启
    public boolean closeShow = true;             // 关闭按钮，默认启用
    public boolean autoRetry = false;           // 自动重试
    public boolean useDefaultClose = false;     // landing page reports it to its script (supportPlay)
    public boolean videoErrorOccurred = false;  // set by the player on error extra 99

    public String wpUserId;
    public String channelId;           // 渠道号
    public String sdkTag;

    /**
     * Volatile because SdkIdFetcher writes it on a TaskExecutor thread while other threads read
     * it, so the write becomes visible without a lock.
     */
    public volatile String deviceId;

    //handle activity
    public Class activityClass;
    public Class activityPermissionClass;

    /**
     * A CopyOnWriteArrayList lets readers iterate while other threads add or remove entries,
     * without a ConcurrentModificationException.
     */
    public List<PackageEntry> installedApps = new CopyOnWriteArrayList<>();

    // 系统相关
    public int requestTimeout = 3 * 60 * 1000;            // 广告请求时间
    /**
     * The 60L forces long arithmetic: 60 days is 5,184,000,000 ms, which is above the int maximum
     * of 2,147,483,647.
     */
    public long adCacheLifetime = 60L * 24 * 60 * 60 * 1000;                    // 广告缓存时间 2months
    /**
     * This product stays in int range: 48 hours is 172,800,000 ms, which is then widened to long.
     */
    public long adCacheRefreshInterval = 48 * 60 * 60 * 1000;                    // 广告缓存刷新时间  2days
    /**
     * 7 days works out to 604,800,000 ms.
     */
    public long recordRetentionMillis = 7L * 24 * 60 * 60 * 1000;  // download records older than 7 days are cleaned up

    /**
     * Stays null until loadCloseButton runs, and is then reused.
     */
    public Bitmap closeButtonBitmap;
    private static AdConfig instance;

    /**
     * Stays 24 unless setTargetSdkVersion is called.
     */
    private int targetSdkVersion = 24;

    private AdConfig() {
        // With mounted external storage, downloads go to its Downloads folder; otherwise they go
        // to a Downloads folder under the system download cache directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            this.downloadDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() +
                    File.separator +
                    Environment.DIRECTORY_DOWNLOADS;
        } else {
            this.downloadDirectory = Environment.getDownloadCacheDirectory().getAbsolutePath() +
                    File.separator +
                    Environment.DIRECTORY_DOWNLOADS;
        }
        // Derived once here, so a later change to downloadDirectory does not move the video cache.
        this.videoCacheDir = this.downloadDirectory + File.separator + "videoCache";
        // Started from the constructor, so deviceId is written asynchronously and readers must
        // allow it to be null.
        TaskExecutor.execute(new SdkIdFetcher(this));
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized AdConfig getInstance() {
        if (instance == null) {
            instance = new AdConfig();
        }
        return instance;
    }

    public int getSdkVersionCode() {
        return sdkVersionCode;
    }

    /**
     * Before initFromMap sets sdkPath it is null, and File with a null parent resolves the name on
     * its own.
     */
    public File getSdkFile(String name) {
        return new File(this.sdkPath, name);
    }

    public void loadCloseButton(Context context) {
        // The bitmap loads only once. If decodeStream returns null without throwing, the field
        // stays null and the next call tries again.
        if (null == closeButtonBitmap) {
            InputStream is = null;
            try {
                is = openAssetStream(context, "afk_ctrl_circle_close.png");
                closeButtonBitmap = BitmapFactory.decodeStream(is);
            } catch (Throwable e) {
                Logger.logWarn("unable create closeButton bitmap resource.SDK will use a dump resource:" + e.getMessage(), e);
                // The fallback is a drawn 10x10 disc with a cross, used when the asset cannot be
                // opened or decoded.
                closeButtonBitmap = createDefaultCloseBitmap();
            } finally {
                CloseUtils.closeQuietly(is);
            }
        }
    }

    /**
     * Each cast that meets a value of the wrong type throws ClassCastException, and the method
     * returns false. Fields assigned before that point keep their new values.
     */
    public boolean initFromMap(Map configMap, boolean forceInit) {
        try {
            this.dexPath = (String) configMap.get("$dexPath");
            this.sdkPath = (String) configMap.get("$sdkPath");
            this.spName = (String) configMap.get("$spName");
            this.sdkVersion = (String) configMap.get("$sdkVer");
            appId = (String) configMap.get("appId");

            // Assigned even when the key is absent, so a missing key clears this field to null.
            // The optional keys below keep their previous values when absent.
            this.activityClass = (Class) configMap.get("$activityClass");

            Object serviceClazz = configMap.get("$serviceClass");
            if (serviceClazz != null) {
                this.serviceClass = (Class) configMap.get("$serviceClass");
            }

            Object activityPermClazz = configMap.get("$activityPermissionClass");
            if (activityPermClazz != null) {
                this.activityPermissionClass = (Class) activityPermClazz;
            }

            Object wpUserId = configMap.get("wpUserId");
            if (wpUserId != null) {
                this.wpUserId = (String) wpUserId;
            }
            Object closeShow = configMap.get("closeShow");
            if (closeShow != null) {
                this.closeShow = (Boolean) closeShow;
            }
            Object logSwitch = configMap.get("logSwitch");
            if (logSwitch != null) {
                // This sets a static flag on Logger, so it changes logging for the whole SDK and
                // not just for this instance.
                Logger.verboseEnabled = (Boolean) logSwitch;
            }

        } catch (Exception e) {
            Logger.logDebug(String.format(" SDKEnivironment parseMap error %s", e.getMessage()));
            return false;
        }
        return true;
    }

    public void setTargetSdkVersion(int targetSdkVersion, Context context) {
        this.targetSdkVersion = targetSdkVersion;

        // Runtime permissions start at API 23, so write-storage access is requested only from that
        // target upward and only when not yet granted.
        if (targetSdkVersion >= 23) {
            if (! PermissionHelper.getInstance().checkPermissions(context, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE })) {
                PermissionHelper.getInstance().requestPermissions(context, null, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE });
            }
        }
    }

    public int getTargetSdkVersion() {
        return this.targetSdkVersion;
    }

    public InputStream openAssetStream(Context ctx, String assetFile) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        InputStream is = null;
        Logger.logDebug(" dexPath isEmpty " + TextUtils.isEmpty(dexPath));
        // A null or empty dexPath means there is no separate package, so the host app's
        // AssetManager is used.
        if (TextUtils.isEmpty(dexPath)) {
            // no dex path: read from the app's own assets
            is = ctx.getAssets().open(assetFile);
        } else {
            // read the asset out of the dex package
            if(Build.VERSION.SDK_INT >= 21) {
                // From API 21 the package is opened as a jar, and the asset is read from the entry
                // at assets/<name>.
                JarFile jarFile = new JarFile(dexPath);
                ZipEntry jarEntry = jarFile.getEntry(String.format("assets/%s", assetFile));
                is = new JarEntryInputStream(jarFile, jarEntry);
            } else {
                // Below API 21 a fresh AssetManager is pointed at the package through its hidden
                // addAssetPath method, reached by reflection.
                AssetManager assetManager = AssetManager.class.newInstance();
                Method addAssetPath = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
                Integer ret = (Integer)addAssetPath.invoke(assetManager, dexPath);
                // A return of 0 means the path was not added. This is only logged, and the open
                // below is still attempted.
                if ( ret == 0 )
                    Logger.logError("addAssetPath error.code 0.");
                is = assetManager.open(assetFile);
            }
        }
        return is;
    }

    /**
     * Returns null on any failure. decodeStream can also return null by itself for data that does
     * not decode.
     */
    public Bitmap getBitmapFromAssets(Context ctx, String assetFile) {

        Bitmap bitmap = null;
        InputStream is = null;
        try {
            is = openAssetStream(ctx, assetFile);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        }catch (Throwable e) {
            Logger.logError("getBitmapFromAssets: ", e);
        }
        finally {
            CloseUtils.closeQuietly(is);
        }
        return bitmap;
    }

    public Drawable getDrawableFromAssets(Context context, String fileName) {

        InputStream is = null;
        BitmapDrawable bitmapDrawable = null;
        try {
            is = openAssetStream(context, fileName);
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            // If decoding yields null, a drawable wrapping null is returned rather than null.
            bitmapDrawable = new BitmapDrawable(bitmap);
            is.close();
        } catch (Throwable e) {
            Logger.logError("getBitmapFromAssets: ", e);
        } finally {
            CloseUtils.closeQuietly(is);
        }
        return bitmapDrawable;
    }

    private Bitmap createDefaultCloseBitmap() {
        int width = 10;
        int height = 10;

        Bitmap close = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(close);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // An alpha of 230 out of 255 gives a slightly translucent dark grey.
        int discColor = Color.argb(230, 62, 62, 62);
        int crossColor = Color.WHITE;  // close X color

        paint.setColor(discColor);
        // Centre (5,5) with radius 5 fills the whole 10x10 bitmap.
        canvas.drawCircle(width / 2, height / 2, width / 2, paint);

        paint.setColor(crossColor);
        paint.setStrokeWidth(1);
        // The two diagonals, from (1,1) to (9,9) and from (9,1) to (1,9), form the cross inside a
        // 1-pixel margin.
        canvas.drawLine(1, 1, 9, 9, paint);
        canvas.drawLine(9, 1, 1, 9, paint);
        canvas.save();

        return close;
    }
}
