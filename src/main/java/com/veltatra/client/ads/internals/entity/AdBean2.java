package com.veltatra.client.ads.internals.entity;

/**
 * Where a click went down and up, in pixels; it fills the click URLs' position macros.
 */
public class AdBean2 {
    public int downX;
    public int downY;
    public int upX;
    public int upY;
}
