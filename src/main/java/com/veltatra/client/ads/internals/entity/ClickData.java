package com.veltatra.client.ads.internals.entity;

/**
 * Where a click went down and up, in pixels; it fills the click URLs' position macros.
 */
public class ClickData {
    /**
     * These are pixels. An unset field reads as zero, the same as a real zero coordinate.
     */
    public int downX;
    public int downY;
    public int upX;
    public int upY;
}
