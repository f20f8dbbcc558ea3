/*
 * Holds one ad's tracking URLs and fires its click, close and display beacons through an AdLoader.
 * After a list has been sent, later calls for that event do nothing. AdBeanBuilder supplies the ad
 * data and an optional click id. The constructor gives each instance its own loader, points the
 * loader's callback back at this object, and attaches a DefaultAdTracker. The callback methods
 * only log or do nothing, so a beacon's outcome never changes the sent flags.
 */
package com.veltatra.client.ads.internals.request.tracking;

import android.text.TextUtils;

import com.veltatra.client.ads.internals.listener.AdComponent;
import com.veltatra.client.ads.internals.net.tracking.DefaultAdTracker;
import com.veltatra.client.ads.internals.net.callback.api.AdCallback;
import com.veltatra.client.ads.internals.entity.ClickData;
import com.veltatra.client.ads.internals.entity.AdBeanNormal;
import com.veltatra.client.ads.internals.utils.StringUtils;
import com.veltatra.client.ads.internals.utils.Logger;
import com.veltatra.client.ads.internals.videoload.AdLoader;

import java.util.ArrayList;

public class AdBean implements AdComponent, AdCallback {

    private AdBeanNormal adBean;
    private String clickId;
    private boolean displaySent;
    private boolean clickSent;
    private boolean closeSent;

    private AdLoader uploader;

    private AdBean(AdBeanBuilder builder) {
        adBean = builder.adBean;
        clickId = builder.clickId;
        // A separate loader per instance means its callbacks reach only this ad.
        uploader = new AdLoader();
        uploader.setCallback(this);
        uploader.setTracker(new DefaultAdTracker());
    }

    public static class AdBeanBuilder {
        private AdBeanNormal adBean;
        /**
         * Optional; if it is left null or empty, ${CLICKID} stays in the click URLs unchanged.
         */
        private String clickId;

        public AdBeanBuilder setAdBean(AdBeanNormal adBean) {
            this.adBean = adBean;
            return this;
        }

        public AdBeanBuilder setClickId(String clickId) {
            this.clickId = clickId;
            return this;
        }

        public AdBean build() {
            return new AdBean(this);
        }
    }

    /**
     * Sends every non-empty click URL. The ${DOWN_X}, ${DOWN_Y}, ${UP_X} and ${UP_Y} placeholders
     * are filled from point only when all four appear in that URL. If every URL is empty,
     * nothing is marked sent and a later call tries again.
     */
    @Override
    public void trackClick(ClickData point) {
        // clickSent is set at the first non-empty URL, but the loop goes on, so every URL in the
        // list is sent during this one call.
        if (!clickSent) {
            ArrayList<String> trackUrls = adBean.clickTrackUrls;
            if (trackUrls != null) {
                if (trackUrls.size() == 0) {
                    Logger.logWarn("trackClickEvent track is null");
                    return;
                }
                for (String string : trackUrls) {
                    if (!TextUtils.isEmpty(string)) {
                        if (point != null && string.contains("${DOWN_X}") && string.contains("${DOWN_Y}")
                                && string.contains("${UP_X}") && string.contains("${UP_Y}")){
                            // For example, with downX 10, downY 20, upX 12 and upY 22, the text
                            // dx=${DOWN_X}&dy=${DOWN_Y}&ux=${UP_X}&uy=${UP_Y} becomes
                            // dx=10&dy=20&ux=12&uy=22.
                            string = string.replace("${DOWN_X}", String.valueOf(point.downX))
                                    .replace("${DOWN_Y}", String.valueOf(point.downY))
                                    .replace("${UP_X}", String.valueOf(point.upX))
                                    .replace("${UP_Y}", String.valueOf(point.upY));
                        }
                        if(!TextUtils.isEmpty(clickId)){
                            // The pattern escapes $ and the braces, so it matches the literal text
                            // ${CLICKID}.
                            string = StringUtils.replaceRegex(string, "\\$\\{CLICKID\\}", clickId);
                        }
                        uploader.requestUrl(string);
                        clickSent = true;
                    }
                }
            } else {
                Logger.logWarn("trackClickEvent track is null");
            }
        }
    }

    @Override
    public void trackClose() {
        // Same rule as for clicks: the flag is set only once a non-empty URL is sent, so a list of
        // only empty strings is tried again on the next call.
        if (!closeSent) {
            ArrayList<String> trackUrls = adBean.closeTrackUrls;
            if (trackUrls != null) {
                if (trackUrls.size() == 0) {
                    Logger.logDebug("trackCloseEvent track is null");
                    return;
                }
                for (String string : trackUrls) {
                    if (!TextUtils.isEmpty(string)) {
                        uploader.requestUrl(string);
                        closeSent = true;
                        Logger.logError("trackCloseEvent is successful");
                    }
                }
            } else {
                Logger.logDebug("trackCloseEvent track is null");
            }
        }
    }

    @Override
    public synchronized void trackDisplay() {
        // Synchronized so that two threads cannot both pass this flag check and send the display
        // list twice.
        if (!displaySent) {
            ArrayList<String> trackUrls = adBean.displayTrackUrls;
            if (trackUrls != null) {
                if (trackUrls.size() == 0) {
                    Logger.logWarn("trackDisplayEvent track is null");
                    return;
                }
                if (trackUrls != null && !trackUrls.isEmpty()) {
                    for (int i = 0; i < trackUrls.size(); i++) {
                        String url = trackUrls.get(i);
                        if (!TextUtils.isEmpty(url)) {
                            uploader.requestUrl(url);
                            Logger.logDebug("trackDisplayEvent is successful targeturl is" + url);
                        }
                    }
                    // Set after the loop even when every URL was empty, so unlike click and close,
                    // display is never retried once the list is non-empty.
                    displaySent = true;
                }
            } else {
                Logger.logWarn("trackDisplayEvent track is null");
            }
        }
    }


    @Override
    public void onTracked(String url) {
        Logger.logDebug("uploadTracking callback " + url);
    }

    /**
     * This and the callbacks below are left empty, so loader results do not reset any sent flag,
     * and a failed request still counts as sent.
     */
    @Override
    public void onResponse(Object resultData) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onError(String msg) {

    }

    @Override
    public void onStart() {

    }
}
