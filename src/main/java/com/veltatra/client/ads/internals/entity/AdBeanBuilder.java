package com.veltatra.client.ads.internals.entity;

import com.veltatra.client.ads.internals.bid.AdResponse;

/**
 * Takes an ad's track lists out of its bid: impressions for display, clicks, and the play-close
 * list for close.
 */
public class AdBeanBuilder {
    private final AdResponse response;

    public AdBeanBuilder(AdResponse response) {
        this.response = response;
    }

    public AdBeanNormal build() {
        AdBeanNormal bean = new AdBeanNormal();
        bean.displayTrackUrls = response.impTracks;
        bean.clickTrackUrls = response.clickTracks;
        bean.closeTrackUrls = response.playClTracks;
        return bean;
    }
}
