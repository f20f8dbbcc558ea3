package com.veltatra.client.ads.internals.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Opens urls in a browser.
 */

public class BrowserOpener {

    /**
     * Opens the url in a known browser, or else in any activity that can view it.
     *
     * @param packageManager PackageManager
     * @param context        Context
     * @param url            url
     * @return whether an activity was started
     */
    public boolean openUrl(PackageManager packageManager, Context context, String url) {
        // Starts as success, so a launch by openInKnownBrowser returns true without the generic
        // intent being built.
        boolean result = true;
        if (!openInKnownBrowser(packageManager, context, url)) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            // NEW_TASK is required when the context is not an Activity, such as the application
            // context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Resolving first avoids startActivity throwing when no activity can handle the url;
            // false is returned instead.
            if (packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                context.startActivity(intent);
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Tries the QQ and UC browsers in turn.
     *
     * @param packageManager PackageManager
     * @param context        Context
     * @param url            url
     * @return whether one of them was started
     */
    private boolean openInKnownBrowser(PackageManager packageManager, Context context, String url) {
        // Each candidate is tried in the order listed, and the first one that resolves is
        // launched; later ones are not checked.
        boolean result = true;
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // setClassName makes the intent explicit, so only that exact component is resolved, not
        // any default viewer.
        intent.setClassName("com.tencent.mtt", "com.tencent.mtt.SplashActivity");
        if (packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            context.startActivity(intent);
        } else {
            intent.setClassName("com.tent.mtt.x86", "com.tencent.mtt.x86.SplashActivity");
            if (packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                context.startActivity(intent);
            } else {
                intent.setClassName("com.UCMobile", "com.UCMobile.main.UCMobile");
                if (packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    context.startActivity(intent);
                } else {
                    intent.setClassName("com.uc.browser.hd", "com.UCMobile.main.UCMobile");
                    if (packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                        context.startActivity(intent);
                    } else {
                        // Reached only when none of the four components resolve, so the caller
                        // falls back to an implicit VIEW intent.
                        result = false;
                    }
                }
            }
        }
        return result;
    }
}
