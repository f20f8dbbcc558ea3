/*
 * Sends ad tracking requests either for a given URL string or for the URL list that a track id
 * selects from the current AdBean. The public methods only queue a TrackUrlTask or TrackDirectTask
 * on TaskExecutor, and the synchronous methods those tasks call append a ts timestamp to each URL,
 * submit an HttpRequest, and notify the callback. Every exception inside the synchronous methods
 * is logged and not rethrown.
 */
package com.veltatra.client.ads.internals.download;

import android.text.TextUtils;

import com.veltatra.client.ads.internals.entity.AdBean;
import com.veltatra.client.ads.internals.utils.Logger;
import com.veltatra.client.ads.internals.utils.StringUtils;
import com.veltatra.client.ads.internals.utils.collections.ListJoiner;
import com.veltatra.client.http.HttpRequest;
import com.veltatra.client.http.TaskExecutor;

import java.util.List;

public class TrackManager {
    public interface TrackCallback {
        void onTracked();
    }

    /**
     * Set through setAdBean and read later on executor threads. When it is null, direct tracking
     * sends nothing.
     */
    private AdBean adBean;

    public TrackManager() {
    }

    public void setAdBean(AdBean adBean) {
        this.adBean = adBean;
    }

    /** Requests each tracking url contained in the given string. */
    public void trackAppUrl(String url, TrackCallback callback) {
        // An empty or null URL is logged and nothing is queued, so the callback is not called.
        if (TextUtils.isEmpty(url)) {
            Logger.logWarn("trackAppUrl url is empty");
        } else {
            TaskExecutor.execute(TrackUrlTask.create(url, callback));
        }
    }

    static void trackAppUrlSync(String url, TrackCallback callback) {
        try {
            // The string may hold several URLs. ListJoiner splits them, and each one gets its own
            // request.
            List<String> urls = ListJoiner.splitToList(url);
            for (String u : urls) {
                long t = System.currentTimeMillis();
                // Each URL gets its own timestamp when its request is built, appended as "&ts="
                // after whatever the URL already holds.
                String tracking = String.format("%s&ts=%s", u, t);
                HttpRequest request = new HttpRequest(tracking);
                TaskExecutor.submit(request, null, null);
                // The callback runs once for each URL, not once per call, so a string holding
                // three URLs triggers it three times.
                if (callback != null) {
                    callback.onTracked();
                }
                Logger.logDebug(String.format("app track url ok.c:%s,t:%s", u, t));
            }
        } catch (Exception e) {
            Logger.logError(String.format("app track url err.c:%s", url), e);
        }
    }

    /** Track use the adBean. */
    public void trackDirect(String videoKey, int trackId, TrackCallback callback) {
        TaskExecutor.execute(TrackDirectTask.create(this, trackId, callback, videoKey));
    }

    void trackDirectSync(int trackId, TrackCallback callback, String videoKey) {
        try {
            List<String> list = getTrackUrls(trackId);
            // A null list, from an unknown id or a missing adBean, sends no requests but still
            // reaches the callback below.
            if (list != null && list.size() > 0) {
                for (String dl : list) {
                    if (TextUtils.isEmpty(dl)) {
                        Logger.logWarn("trackDirect url is empty");
                        continue;
                    }
                    // The timestamp is added before the click id is filled in, so "${CLICKID}" is
                    // replaced anywhere in the full URL.
                    String url = String.format("%s&ts=%s", dl, System.currentTimeMillis());
                    String clickId = "";
                    // With no adBean or an empty click id, the ${CLICKID} placeholder is left in
                    // the URL as it is.
                    if (adBean != null) {
                        clickId = adBean.clickId;
                    }
                    // Replace ${CLICKID} with the click id
                    if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(clickId)) {
                        url = StringUtils.replaceRegex(url, "\\$\\{CLICKID\\}", clickId);
                    }
                    HttpRequest request = new HttpRequest(url);
                    TaskExecutor.submit(request, null, null);
                }
            }
            // The callback runs once after all URLs are submitted, even when none were sent. It is
            // skipped only if an exception is thrown first.
            if (callback != null) {
                callback.onTracked();
            }
            Logger.logDebug(String.format("app track ok.c:%s,t:%s", videoKey, trackId));
        } catch (Exception e) {
            Logger.logError(String.format("app track err.c:%s,t:%s", videoKey, trackId), e);
        }
    }

    /**
     * Maps each known track id to one of the AdBean URL lists. Unknown ids log a warning and
     * return null.
     */
    private List<String> getTrackUrls(int trackId) {
        List<String> urls = null;
        if (adBean == null) {
            Logger.logError("adBeanDownload is null");
        } else {
            switch (trackId) {
                case 102000:
                    urls = adBean.getFirstClickUrls();
                    break;
                case 102001:
                    urls = adBean.getDownloadBeginUrls();
                    break;
                case 102002:
                    urls = adBean.getDownloadFakeUrls();
                    break;
                case 102009:
                    urls = adBean.getDownloadFinishUrls();
                    break;
                case 102010:
                    urls = adBean.getInstallFakeUrls();
                    break;
                case 102011:
                    urls = adBean.getInstallFinishUrls();
                    break;
                case 102012:
                    urls = adBean.getInstallBeginUrls();
                    break;
                default:
                    Logger.logWarn(String.format("TrackManger error id %s", trackId));
                    urls = null;
            }
        }
        return urls;
    }
}
