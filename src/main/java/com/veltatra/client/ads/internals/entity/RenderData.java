package com.veltatra.client.ads.internals.entity;

/**
 * What a native ad shows, and the same as render JSON.
 */
public class RenderData {
    public String brandName;
    public String description;
    public String image;
    public String logo;
    public String title;
    public boolean downloadApp;
    /**
     * The same ad as the fields above; keep the two in step when either changes.
     */
    public String json;
}
