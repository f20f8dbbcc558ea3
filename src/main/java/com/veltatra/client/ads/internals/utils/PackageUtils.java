package com.veltatra.client.ads.internals.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class PackageUtils {

    /**
     * The intent for a deeplink-style url (custom scheme or intent: uri) when an activity can take
     * it, else null. http(s) urls give null: the SDK shows those itself.
     */
    public static Intent resolveIntent(Context context, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return null;
        }
        try {
            // URI_INTENT_SCHEME accepts both intent: uris and plain custom-scheme uris. A
            // malformed one throws URISyntaxException, which is caught below.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            // Required to start from a non-Activity context; startIntentUrl removes it again when
            // newTask is false.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // MATCH_DEFAULT_ONLY keeps only activities with CATEGORY_DEFAULT, which startActivity
            // needs for an implicit intent.
            if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                return intent;
            }
        } catch (Exception e) {
            Logger.logDebug("resolveIntent " + url + " " + e.getMessage());
        }
        return null;
    }

    /**
     * Starts the activity that takes the url; false when there is none (the caller then loads it
     * in its web view).
     */
    public static boolean startIntentUrl(Context context, String url, boolean newTask) {
        Intent intent = resolveIntent(context, url);
        if (intent == null) {
            return false;
        }
        if (!newTask) {
            // This clears only the NEW_TASK bit and keeps the other flags from the uri, so the
            // context must then be an Activity.
            intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    public static String getAppLabel(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 when the package can't be found.
            return 0;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
