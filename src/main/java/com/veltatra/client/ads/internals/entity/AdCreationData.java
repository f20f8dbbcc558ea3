package com.veltatra.client.ads.internals.entity;

import java.util.List;

/**
 * One native ad built from a bid: its key, tracking URLs and render data.
 */
public class AdCreationData {
    /**
     * The fields are public and unchecked, so any of them may be null or zero.
     */
    public String adId;
    public List<String> impUrls;
    public List<String> clickUrls;
    public RenderData renderData;
    public long createTime;
    public int imageWidth;
    public int imageHeight;
}
