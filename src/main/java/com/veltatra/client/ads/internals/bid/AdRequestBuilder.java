/*
 * Builds the JSON bid request text sent to the ad server for one slot. generateRequest is the
 * single entry point: it makes a 32-character id, sets the top-level tmax and channel values, then
 * calls setApp, setDevice, setUser and setImp. Each of these adds its own key to the shared
 * request object. Each section method catches its own JSONException and logs it. Because each
 * section is attached only as its last step, a failure inside one section leaves that key out and
 * the others are still built.
 */
package com.veltatra.client.ads.internals.bid;

import android.content.Context;
import android.os.Build;

import com.veltatra.client.ads.internals.AdConfig;
import com.veltatra.client.ads.internals.cloud.PackageEntry;
import com.veltatra.client.ads.internals.utils.DeviceUtils;
import com.veltatra.client.ads.internals.utils.Logger;
import com.veltatra.client.ads.internals.utils.NetworkUtils;
import com.veltatra.client.ads.internals.utils.PackageUtils;
import com.veltatra.client.ads.internals.utils.ScreenUtils;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Generate bid request
 */
public class AdRequestBuilder {

    /**
     * Lazy holder idiom: the single instance is created when Holder is first loaded, which happens
     * on the first getInstance call, and JVM class initialisation makes that creation happen once
     * even across threads.
     */
    private static class Holder {
        static final AdRequestBuilder instance = new AdRequestBuilder();
    }

    private AdRequestBuilder() {

    }

    public static AdRequestBuilder getInstance() {
        return Holder.instance;
    }

    /**
     * Always returns a string, even after a JSONException, in which case it holds only the keys
     * put before the failure. The same id is reused as the impression id in setImp.
     */
    public String generateRequest(Context context, String slotId, int adType) {
        JSONObject bidRequest = new JSONObject();
        String uuID = UUID.randomUUID().toString();
        // UUID.toString gives 36 characters with four hyphens, so stripping them normally leaves
        // exactly 32 hex characters and neither branch below runs; the branches still force the
        // length to 32.
        uuID = uuID.replaceAll("\\-", "");
        int len = uuID.length();
        if (len > 32) {
            uuID = uuID.substring(0, 32);
        } else if (len < 32) {
            // The bound uses len taken before appending, so exactly 32 - len zeros are added; for
            // example, len 30 appends two.
            for (int i = 0; i < 32 - len; i++) {
                uuID += "0";
            }
        }
        try {
            bidRequest.put("id",  uuID);
            // For adType 4 the second put replaces the default tmax of 800 with 300.
            bidRequest.put("tmax", 800);
            if (adType == 4) {
                bidRequest.put("tmax", 300);
            }
            // The outer catch can only see failures from the puts above, because the four section
            // methods below catch their own JSONException and never rethrow.
            bidRequest.put("channel", 16);
            setApp(bidRequest, context);
            setDevice(bidRequest, context);
            setUser(bidRequest, context);
            setImp(uuID, bidRequest, context, slotId, adType);
        } catch (JSONException e) {
            Logger.logError(String.format("generateRequest error: %s ", e.getMessage()));
        }
        return bidRequest.toString();
    }

    /**
     * Adds "user" only when AdConfig's installedApps list is non-empty; otherwise the request has
     * no user key. Each entry becomes an object with bundle, version (turned into a string) and
     * name, in list order.
     */
    public void setUser(JSONObject bidRequest, Context context) {
        if (AdConfig.getInstance().installedApps.size() > 0) {
            JSONObject user = new JSONObject();
            JSONArray appList = new JSONArray();
            try {
                for (PackageEntry packageEntry : AdConfig.getInstance().installedApps) {
                    JSONObject pe = new JSONObject();
                    pe.put("bundle", packageEntry.packageName);
                    pe.put("version", String.valueOf(packageEntry.version));
                    pe.put("name", packageEntry.name);
                    appList.put(pe);
                }
                user.put("applist", appList);
                // The user object is attached only after the whole list is built, so a failure
                // part-way leaves no user key at all rather than a partial list.
                bidRequest.put("user", user);
            } catch (JSONException e) {
                Logger.logError(String.format("setUser error: %s", e.getMessage()));
            }
        }
    }

    /**
     * Collects identifiers, carrier, screen size and connection type through the utility helpers,
     * plus the Build brand, model and release. The "ua" key carries AdConfig's channelId, ipv6 is
     * always an empty string, and devicetype and os are fixed numbers.
     */
    public void setDevice(JSONObject bidRequest, Context context) {
        try {
            JSONObject device = new JSONObject();
            device.put("ua", AdConfig.getInstance().channelId);
            device.put("ipv6", "");
            device.put("did", DeviceUtils.getDeviceImei(context));
            device.put("dpid", DeviceUtils.getAndroidId(context));
            device.put("mac", NetworkUtils.getMacAddress(context));
            device.put("carrier", NetworkUtils.getCarrier(context));
            device.put("make", Build.BRAND);
            device.put("model", Build.MODEL);
            device.put("w", ScreenUtils.getScreenWidth(context));
            device.put("h", ScreenUtils.getScreenHeight(context));
            device.put("connectiontype", NetworkUtils.getConnectionType(context));
            device.put("devicetype", 14);
            device.put("osv", Build.VERSION.RELEASE);
            device.put("os", 1);
            bidRequest.put("device", device);
        } catch (JSONException e) {
            Logger.logError(String.format("setDevice error: %s", e.getMessage()));
        }
    }

    /**
     * Describes the host app: the id from AdConfig, the app label, the version code sent as a
     * string, and the package name.
     */
    public void setApp(JSONObject bidRequest, Context context) {
        try {
            JSONObject app = new JSONObject();
            app.put("id", AdConfig.getInstance().appId);
            app.put("name", PackageUtils.getAppLabel(context));
            app.put("ver", String.valueOf(PackageUtils.getVersionCode(context)));
            app.put("bundle", PackageUtils.getPackageName(context));
            bidRequest.put("app", app);
        } catch (JSONException e) {
            Logger.logError(String.format("setApp error: %s", e.getMessage()));
        }
    }

    /**
     * A request always carries exactly one impression. tagid carries the slot id unchanged
     * and tagType the raw ad type. setBanner, setVideo and setNative each add a section only
     * for their own adType values. Any value other than 1, 2, 4, 8 or 9 yields an impression
     * with none of them.
     */
    public void setImp(String id, JSONObject bidRequest, Context context, String slotId, int adType) {
        // imps always holds exactly one entry, and its id is the request id passed in by
        // generateRequest.
        try {
            JSONArray imps = new JSONArray();
            JSONObject imp = new JSONObject();
            imp.put("id", id);
            imp.put("tagid", slotId);
            imp.put("tagType", adType);
            JSONObject bidinfo = new JSONObject();
            bidinfo.put("bidtype", 1);
            imp.put("bidinfo", bidinfo);
            // The adType values handled by the three setters do not overlap (1, 2 and 4 for
            // banner, 9 for video, 8 for native), so at most one of the banner, video and native
            // keys appears.
            setBanner(imp, adType);
            setVideo(imp, adType);
            setNative(imp, adType);
            imps.put(imp);
            bidRequest.put("imp", imps);
        } catch (JSONException e) {
            Logger.logError(String.format("setImp error: %s ", e.getMessage()));
        }
    }

    /**
     * adType maps to a banner creativeType as follows: 1 gives 1, 2 gives 3, and 4 gives 11.
     * Other values add no banner key.
     */
    public void setBanner(JSONObject imp, int adType) {
        // The banner object and its contentType are prepared for every adType but attached to imp
        // only inside a matching branch, so an unmatched value leaves imp unchanged.
        JSONObject banner = new JSONObject();
        try {
            banner.put("contentType", 3);
            JSONArray creativeFormats = new JSONArray();
            if (adType == 1) {
                JSONObject format = new JSONObject();
                format.put("creativeType", 1);
                creativeFormats.put(format);
                banner.put("creativeFormat", creativeFormats);
                imp.put("banner", banner);
            } else if (adType == 2) {
                JSONObject format = new JSONObject();
                format.put("creativeType", 3);
                creativeFormats.put(format);
                banner.put("creativeFormat", creativeFormats);
                imp.put("banner", banner);
            } else if (adType == 4) {
                JSONObject format = new JSONObject();
                format.put("creativeType", 11);
                creativeFormats.put(format);
                banner.put("creativeFormat", creativeFormats);
                imp.put("banner", banner);
            }
        } catch (JSONException e) {
            Logger.logError(String.format("setImp error: %s", e.getMessage()));
        }
    }

    /**
     * Adds a "video" key only for adType 9.
     */
    public void setVideo(JSONObject imp, int adType) {
        if (adType == 9) {
            JSONObject video = new JSONObject();
            try {
                imp.put("video", video);
                video.put("contentType", 3);
                JSONArray creativeTypes = new JSONArray();
                // Unlike banner and native, where each format is an object holding creativeType,
                // the video section sends a bare array of plain numbers, here [5].
                creativeTypes.put(5);
                video.put("creativeTypes", creativeTypes);
            } catch (JSONException e) {
                Logger.logError(String.format("setVideo error: %s", e.getMessage()));
            }
        }
    }

    /**
     * Adds a "native" key only for adType 8. It holds one asset whose creativeFormat lists
     * creativeType 7 and then 6, in that order.
     */
    public void setNative(JSONObject imp, int adType) {
        if (adType == 8) {
            JSONObject nativeO = new JSONObject();
            JSONArray assets = new JSONArray();
            try {
                JSONObject asset = new JSONObject();
                asset.put("contentType", 3);
                JSONArray creativeFormats = new JSONArray();
                JSONObject format7 = new JSONObject();
                format7.put("creativeType", 7);
                JSONObject format6 = new JSONObject();
                format6.put("creativeType", 6);
                creativeFormats.put(format7);
                creativeFormats.put(format6);
                asset.put("creativeFormat", creativeFormats);
                assets.put(asset);
                nativeO.put("assets", assets);
                imp.put("native", nativeO);
            } catch (JSONException e) {
                Logger.logError(String.format("setVideo error: %s", e.getMessage()));
            }
        }
    }
}
