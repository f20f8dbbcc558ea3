/*
 * Parses the ad server's JSON response in two ways. parseBid writes the result into a caller's
 * AdEntity, and parseBidResponse returns a new AdResponse. Both follow the same path: errorcode
 * must equal CODE_SUCCESS, then they take the first seatbid element and the first entry of its bid
 * array, ignoring any later entries. Tracking URL arrays are converted by toStringList; parseBid
 * also groups them by numeric action code through setTracks.
 */
package com.veltatra.client.ads.internals.bid;

import android.util.SparseArray;

import com.veltatra.client.ads.internals.config.AdConstants;
import com.veltatra.client.ads.internals.entity.AdEntity;
import com.veltatra.client.ads.internals.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parse response
 */
public class AdResponseStore {

    /**
     * Same lazy holder idiom as the request builder: one instance, created on the first
     * getInstance call.
     */
    public static class Holder {
        static final AdResponseStore instance = new AdResponseStore();
    }

    private AdResponseStore() {

    }

    public static AdResponseStore getInstance() {
        return Holder.instance;
    }

    /**
     * setLoadResult is called only for null data, a JSON error, or a full parse. On the early
     * returns below, only bidKey and the error code are written to the entity.
     */
    public void parseBid(AdEntity entity, byte[] data, String key) {
        if (data == null) {
            entity.setLoadResult(1);
            entity.setFailReason(1);
            return;
        }
        // Stored before parsing so the key is kept even when the body turns out to be malformed.
        entity.bidKey = key;
        try {
            // The bytes are decoded with the platform default charset. A missing errorcode reads
            // as -1 and takes the failure return.
            JSONObject response = new JSONObject(new String(data));
            int errorCode = response.optInt("errorcode", -1);
            entity.setErrorCode(errorCode);
            if (errorCode != AdConstants.CODE_SUCCESS) {
                Logger.logDebug("errorcode!=0");
                return;
            }
            JSONArray bids = response.optJSONArray("seatbid");
            if (bids == null || bids.length() == 0) {
                Logger.logDebug("parse seatbid error");
                return;
            }
            JSONObject bidList = bids.optJSONObject(0);
            if (bidList == null) {
                Logger.logDebug("parse bid error");
                return;
            }
            JSONArray bidParam = bidList.optJSONArray("bid");
            if (bidParam == null || bidParam.length() == 0) {
                Logger.logDebug("parse bidP error");
                return;
            }
            // getJSONObject throws when the first element is not an object, which leads to the
            // catch block. The optJSONObject call above returns null and exits quietly instead.
            JSONObject bid = bidParam.getJSONObject(0);
            // creativeType 5 is the same value setVideo requests, so it marks the entity as video;
            // any other value, including a missing one, which reads as 0, marks it as not video.
            if (bid.optInt("creativeType") == 5) {
                entity.setVideo(true);
            } else {
                entity.setVideo(false);
            }
            entity.setAdKey(bid.optString("id"));
            entity.setRenderHtml(bid.optString("renderHtml"));
            JSONObject videoObject = bid.optJSONObject("video");
            if (videoObject != null) {
                entity.setVideoUrl(videoObject.optString("url"));
            }
            entity.setFileUrl(bid.optString("fileUrl"));
            entity.setLandingUrl(bid.optString("landingUrl"));
            // The first call is always overwritten by the branch below; the final interaction type
            // is 2 when isDownload is true and 1 otherwise.
            entity.setInteractionType(1);
            if (bid.optBoolean("isDownload")) {
                entity.setInteractionType(2);
            } else {
                entity.setInteractionType(1);
            }
            entity.setPackageName(bid.optString("bundle"));
            entity.setDeeplink(bid.optString("deeplink"));
            setTracks(entity, bid);
            entity.setLoadResult(0);
        } catch (JSONException e) {
            entity.setLoadResult(1);
            entity.setFailReason(1);
            Logger.logDebug(String.format("parse response error %s ", e.getMessage()));
        }
    }

    /**
     * Never returns null. Every failure path leaves parseError true, and only reaching the end of
     * the try block sets it to false. On a JSONException, fields assigned before the failure keep
     * their values.
     */
    public AdResponse parseBidResponse(byte[] data) {
        AdResponse response = new AdResponse();
        if (data == null) {
            response.parseError = true;
            return response;
        }
        try {
            JSONObject res = new JSONObject(new String(data));
            response.errorCode = res.optInt("errorcode", -1);
            if (response.errorCode != AdConstants.CODE_SUCCESS) {
                Logger.logDebug("errorcode!=0");
                response.parseError = true;
                return response;
            }
            JSONArray bids = res.optJSONArray("seatbid");
            if (bids == null || bids.length() == 0) {
                Logger.logDebug("parse seatbid error");
                response.parseError = true;
                return response;
            }
            JSONObject bidList = bids.optJSONObject(0);
            if (bidList == null) {
                Logger.logDebug("parse bid error");
                response.parseError = true;
                return response;
            }
            JSONArray bidParam = bidList.optJSONArray("bid");
            if (bidParam == null || bidParam.length() == 0) {
                Logger.logDebug("parse bidP error");
                response.parseError = true;
                return response;
            }
            JSONObject bid = bidParam.getJSONObject(0);
            response.adKey = bid.optString("id");

            // The JSON keys are shortened forms of the field names; for example, "playSTracks"
            // fills playStTracks and "dpTracks" fills deeplinkTracks.
            response.impTracks = toStringList(bid.optJSONArray("impTracks"));
            response.clickTracks = toStringList(bid.optJSONArray("clickTracks"));
            response.playStTracks= toStringList(bid.optJSONArray("playSTracks"));
            response.playEdTracks = toStringList(bid.optJSONArray("playETracks"));
            response.playClTracks = toStringList(bid.optJSONArray("playClTracks"));
            response.downloadStTracks = toStringList(bid.optJSONArray("downSTracks"));
            response.downloadEdTracks = toStringList(bid.optJSONArray("downETracks"));
            response.installStTracks = toStringList(bid.optJSONArray("installSTracks"));
            response.installEdTracks = toStringList(bid.optJSONArray("installETracks"));
            response.deeplinkTracks = toStringList(bid.optJSONArray("dpTracks"));
            response.pkg = bid.optString("bundle");

            JSONObject image = bid.optJSONObject("image");
            if (image != null) {
                response.imageUrl = image.optString("url");
            }
            JSONObject logo = bid.optJSONObject("logo");
            if (logo != null) {
                response.logoUrl = logo.optString("url");
            }
            JSONObject video = bid.optJSONObject("video");
            if (video != null) {
                response.videoUrl = video.optString("url");
            }
            // optString gives an empty string for a missing key, optInt 0 and optBoolean false, so
            // absent values never leave these fields null.
            response.title = bid.optString("title");
            response.description = bid.optString("des");
            response.creativeType = bid.optInt("creativeType");
            response.isDownload = bid.optBoolean("isDownload");
            response.fileDownloadUrl = bid.optString("fileUrl");
            response.deeplink = bid.optString("deeplink");
            response.landingUrl = bid.optString("landingUrl");

            response.parseError = false;
        } catch (JSONException e) {
            response.parseError = true;
            Logger.logDebug(String.format("parse response error %s ", e.getMessage()));
        }
        return response;
    }

    /**
     * Every one of the ten action codes gets an entry, even when its JSON key is absent, in which
     * case the stored list is null. Clicks are keyed by 0 and impressions by 100.
     */
    public void setTracks(AdEntity entity, JSONObject bid) {
        // Tracking URLs keyed by action code
        SparseArray<List<String>> list = new SparseArray<>();
        list.put(101000, toStringList(bid.optJSONArray("playSTracks")));
        list.put(101002, toStringList(bid.optJSONArray("playETracks")));
        list.put(101009, toStringList(bid.optJSONArray("playClTracks")));
        list.put(100, toStringList(bid.optJSONArray("impTracks")));
        list.put(0, toStringList(bid.optJSONArray("clickTracks")));
        list.put(102009, toStringList(bid.optJSONArray("downSTracks")));
        list.put(102000, toStringList(bid.optJSONArray("downETracks")));
        list.put(102010, toStringList(bid.optJSONArray("installSTracks")));
        list.put(102001, toStringList(bid.optJSONArray("installETracks")));
        list.put(102013, toStringList(bid.optJSONArray("dpTracks")));

        if (entity != null) {
            entity.setTrackUrls(list);
        }
    }

    /**
     * Returns null for a missing array, so callers can tell an absent key from an empty one.
     * Otherwise it keeps the array's length and order, reading each element with optString.
     */
    private ArrayList<String> toStringList(JSONArray array) {
        if (array == null) {
            return null;
        }
        ArrayList<String> res = new ArrayList<>();
        int length = array.length();
        for (int i = 0; i < length; i++) {
            res.add(array.optString(i));
        }
        return res;
    }
}
