/*
 * A mutable bean for one video ad: plain fields with getters and setters and no logic of its own.
 * Any consistency between fields, such as cached and videoPath, is up to the callers. loadResult,
 * failReason and requestId have only setters here. The track map is kept by reference, so
 * AdBean.tracks reads the same SparseArray that setTrackUrls was given, under the action codes
 * that AdBean's getters ask for.
 */
package com.veltatra.client.ads.internals.entity;

import android.util.SparseArray;

import java.util.List;

/**
 * One video ad: what AdResponseStore.parseBid read from its bid, and its request and cache state.
 */
public class AdEntity {
    public String bidKey;
    private String adKey;
    /**
     * AdConstants.CODE_SUCCESS, 0, marks a bid that carries an ad. 0 is also the value before
     * setErrorCode is ever called, so a fresh entity reads as successful.
     */
    private int errorCode;
    private int loadResult;
    private int failReason;
    /**
     * This is read through hasVideo, and it is false until setVideo(true) is called.
     */
    private boolean video;
    private String renderHtml;
    private String videoUrl;
    private String fileUrl;
    private String landingUrl;
    private int interactionType;
    private String packageName;
    /**
     * AdBean.getActUrl returns this link, or null when the AdBean has no entity.
     */
    private String deeplink;
    /** Tracking URLs keyed by action code. */
    private SparseArray<List<String>> trackUrls;
    private String requestId;
    private int loadMode;
    private int status;
    private String videoPath;
    /**
     * This is read through isDownloaded, and setCached is its only writer. It starts out false.
     */
    private boolean cached;

    public String getAdKey() {
        return adKey;
    }

    public void setAdKey(String adKey) {
        this.adKey = adKey;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setLoadResult(int loadResult) {
        this.loadResult = loadResult;
    }

    public void setFailReason(int failReason) {
        this.failReason = failReason;
    }

    public boolean hasVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public String getRenderHtml() {
        return renderHtml;
    }

    public void setRenderHtml(String renderHtml) {
        this.renderHtml = renderHtml;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public void setInteractionType(int interactionType) {
        this.interactionType = interactionType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public SparseArray<List<String>> getTrackUrls() {
        // This may be null, in which case AdBean finds no track list for any code.
        return trackUrls;
    }

    /**
     * The caller's array itself is stored, so any later changes the caller makes show through
     * getTrackUrls.
     */
    public void setTrackUrls(SparseArray<List<String>> trackUrls) {
        this.trackUrls = trackUrls;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public int getLoadMode() {
        return loadMode;
    }

    public void setLoadMode(int loadMode) {
        this.loadMode = loadMode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    /** True once the video file is in the cache. */
    public boolean isDownloaded() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }
}
