/*
 * Keeps process-wide, per-slot state in two static collections guarded by the class lock: a list
 * of ads per slot in insertion order, and a set of video downloads in progress. Loaders add ads
 * with putAd and the video screen finds them by key. report looks up the ad's track URLs for an
 * action code, fills click macros and fires one HTTP request per URL through TaskExecutor.
 */
package com.veltatra.client.ads.internals.sdkbridge;

import android.text.TextUtils;
import android.util.SparseArray;

import com.veltatra.client.ads.internals.entity.ClickData;
import com.veltatra.client.ads.internals.entity.AdEntity;
import com.veltatra.client.ads.internals.utils.Logger;
import com.veltatra.client.http.HttpRequest;
import com.veltatra.client.http.TaskExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The video ads held per slot, oldest first, and the video files being downloaded per slot.
 */
public class AdCacheBridge {
    private static final Map<String, List<AdEntity>> ads = new HashMap<>();
    /**
     * Each entry is slotId followed directly by videoUrl; slot "s1" and "v.mp4" give "s1v.mp4".
     */
    private static final Set<String> loadingVideos = new HashSet<>();

    public static synchronized void putAd(AdEntity entity, String slotId) {
        List<AdEntity> list = ads.get(slotId);
        // A slot's list is created on its first ad and kept afterwards, even when emptied.
        if (list == null) {
            list = new ArrayList<>();
            ads.put(slotId, list);
        }
        // Appended at the end, so getAd returns the earliest ad still held.
        list.add(entity);
    }

    /** The slot's oldest ad, or null. */
    public static synchronized AdEntity getAd(String slotId) {
        List<AdEntity> list = ads.get(slotId);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public static synchronized int getAdCount(String slotId) {
        List<AdEntity> list = ads.get(slotId);
        return list == null ? 0 : list.size();
    }

    public static synchronized AdEntity getAdByKey(String adKey, String slotId) {
        List<AdEntity> list = ads.get(slotId);
        if (list != null) {
            for (AdEntity e : list) {
                // TextUtils.equals treats two nulls as equal, so a null adKey matches an ad whose
                // key is null.
                if (TextUtils.equals(adKey, e.getAdKey())) {
                    return e;
                }
            }
        }
        return null;
    }

    /** Drops every ad of the slot when all is true, otherwise the ad with adKey. */
    public static synchronized void clearSlot(boolean all, String adKey, String slotId) {
        List<AdEntity> list = ads.get(slotId);
        if (list == null) {
            return;
        }
        if (all) {
            // Clears but keeps the list, so getAdCount then returns 0.
            list.clear();
        } else {
            // Java locks are re-entrant, so this inner synchronized call is allowed; when no ad
            // has the key, remove(null) drops nothing unless a null ad was put.
            list.remove(getAdByKey(adKey, slotId));
        }
    }

    public static synchronized boolean isVideoLoading(String videoUrl, String slotId) {
        return loadingVideos.contains(slotId + videoUrl);
    }

    public static synchronized void markVideoLoading(String videoUrl, String slotId) {
        loadingVideos.add(slotId + videoUrl);
    }

    public static synchronized void markCacheFinished(String videoUrl, String slotId) {
        loadingVideos.remove(slotId + videoUrl);
    }

    /**
     * Sends the ad's track URLs for the action code; a click point fills the URLs' ${DOWN_X},
     * ${DOWN_Y}, ${UP_X}, ${UP_Y}.
     */
    public static void report(String adKey, int action, Object point, String slotId) {
        AdEntity e = getAdByKey(adKey, slotId);
        // Any missing link (no ad, no track map, no list for the action) ends in the debug log
        // with nothing sent.
        SparseArray<List<String>> tracks = e == null ? null : e.getTrackUrls();
        List<String> urls = tracks == null ? null : tracks.get(action);
        if (urls == null) {
            Logger.logDebug("slotId " + slotId + " no track url for " + action);
            return;
        }
        for (String url : urls) {
            // Any other point, such as the 0 passed on a play close, leaves the macros in place.
            if (point instanceof ClickData) {
                ClickData p = (ClickData) point;
                // With downX 120, each ${DOWN_X} in the URL becomes 120; every placeholder is
                // replaced wherever it appears.
                url = url.replace("${DOWN_X}", String.valueOf(p.downX)).replace("${DOWN_Y}", String.valueOf(p.downY))
                        .replace("${UP_X}", String.valueOf(p.upX)).replace("${UP_Y}", String.valueOf(p.upY));
            }
            // Submitted with null callbacks, so the request's result does not come back here.
            TaskExecutor.submit(new HttpRequest(url), null, null);
        }
    }
}
