package com.veltatra.client.ads.internals.entity;

import android.util.SparseArray;

import com.veltatra.client.ads.internals.bid.AdResponse;

import java.util.List;

/**
 * Takes an ad's track lists out of its bid: impressions for display, clicks, and the play-close
 * list for close, and the download and install lists under AdResponseStore's action codes.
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
        // Download start and end go under 102009 and 102000, and install start and end under
        // 102010 and 102001. A null list from the bid is stored as it is, so the lookup returns
        // null.
        bean.downloadTrackUrls = new SparseArray<List<String>>();
        bean.downloadTrackUrls.put(102009, response.downloadStTracks);
        bean.downloadTrackUrls.put(102000, response.downloadEdTracks);
        bean.downloadTrackUrls.put(102010, response.installStTracks);
        bean.downloadTrackUrls.put(102001, response.installEdTracks);
        return bean;
    }
}
