/*
 * Starts the host's configured service with an intent describing one download ad, but only once
 * storage write permission is granted. One lazily created instance serves all callers.
 */
package com.veltatra.client.ads.internals.sdkbridge;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.veltatra.client.ads.internals.AdConfig;
import com.veltatra.client.ads.internals.bid.AdResponse;
import com.veltatra.client.ads.internals.config.AdConstants;
import com.veltatra.client.ads.internals.entity.AdBeanBuilder;
import com.veltatra.client.ads.internals.utils.PermissionHelper;

/**
 * Hands a download ad to the host's service ($serviceClass), which runs DownloadService2.
 */
public class DownloadLauncher {

    private static DownloadLauncher instance;

    /**
     * Class-locked, so concurrent first calls still create a single instance.
     */
    public static synchronized DownloadLauncher getInstance() {
        if (instance == null) {
            instance = new DownloadLauncher();
        }
        return instance;
    }

    /**
     * Without storage permission it is asked for and nothing is downloaded; the next click
     * downloads.
     */
    public void downloadWithPermissionCheck(Context context, AdResponse ad, String clickId) {
        PermissionHelper helper = PermissionHelper.getInstance();
        if (!helper.checkPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            helper.requestPermissions(context, null, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return;
        }
        // The service class is read from AdConfig at call time.
        Intent intent = new Intent(context, AdConfig.getInstance().serviceClass);
        // The extras carry the file URL, the package, the title as app name, the ad key and the
        // click id; normal is always true here.
        intent.putExtra("downloadUrl", ad.fileDownloadUrl);
        intent.putExtra("downloadPackageName", ad.pkg);
        intent.putExtra("downloadAppName", ad.title);
        intent.putExtra("downloadAdKey", ad.adKey);
        intent.putExtra("click_id", clickId);
        intent.putExtra("normal", true);
        // The whole ad also travels as a parcelable built by AdBeanBuilder, inside a bundle under
        // EXTRA_BUNDLE.
        Bundle bundle = new Bundle();
        bundle.putParcelable(AdConstants.KEY_AD_BEAN, new AdBeanBuilder(ad).build());
        intent.putExtra(AdConstants.EXTRA_BUNDLE, bundle);
        context.startService(intent);
    }
}
