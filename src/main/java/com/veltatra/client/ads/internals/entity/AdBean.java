package com.veltatra.client.ads.internals.entity;

import android.util.SparseArray;

import java.util.List;

/**
 * The download bean: what the download service was told about one app ad, with the cached entity
 * or the click's ad bean whose tracking URLs go with the download. TrackManager asks for track
 * lists by action code, and each of those getters gives the list under the code it is asked by.
 */
public class AdBean {
    private String adKey;
    private String downloadUrl;
    private String packageName;
    private String appName;
    public String clickId;
    private AdEntity entity;
    private AdBeanNormal normalData;

    public String getAdKey() {
        return adKey;
    }

    public void setAdKey(String adKey) {
        this.adKey = adKey;
    }

    /** The ad key names the ad, video or not. */
    public String getVideoKey() {
        return adKey;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setClickId(String clickId) {
        this.clickId = clickId;
    }

    public void setEntity(AdEntity entity) {
        this.entity = entity;
    }

    public void setNormalData(AdBeanNormal normalData) {
        this.normalData = normalData;
    }

    /** The deeplink that opens the app once installed. */
    public String getActUrl() {
        // This is null when only normal data is set, because the deeplink comes from the entity
        // alone.
        return entity != null ? entity.getDeeplink() : null;
    }

    public List<String> getFirstClickUrls() {
        return tracks(102000);
    }

    public List<String> getDownloadBeginUrls() {
        return tracks(102001);
    }

    public List<String> getDownloadFakeUrls() {
        return tracks(102002);
    }

    public List<String> getDownloadFinishUrls() {
        return tracks(102009);
    }

    public List<String> getInstallFakeUrls() {
        return tracks(102010);
    }

    public List<String> getInstallFinishUrls() {
        return tracks(102011);
    }

    /** Install start (installSTracks); also what TrackManager sends for 102012. */
    public List<String> getInstallBeginUrls() {
        return tracks(102010);
    }

    /** Install end (installETracks). */
    public List<String> getInstallUrls() {
        return tracks(102001);
    }

    /** Download end (downETracks). */
    public List<String> getDownloadCompleteUrls() {
        return tracks(102000);
    }

    /** A bid carries no uninstall tracks. */
    public List<String> getUninstallUrls() {
        // This is always null, whichever source is set.
        return null;
    }

    /**
     * The entity's lists win whenever an entity is set, and the click bean's download lists are
     * used only without one. With neither, or with no list under the code, the getters return
     * null, so callers must check for null.
     */
    private List<String> tracks(int code) {
        SparseArray<List<String>> urls = entity != null ? entity.getTrackUrls()
                : normalData != null ? normalData.downloadTrackUrls : null;
        return urls != null ? urls.get(code) : null;
    }
}
