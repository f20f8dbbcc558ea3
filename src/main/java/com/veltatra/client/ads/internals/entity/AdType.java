package com.veltatra.client.ads.internals.entity;

/**
 * Slot kinds; the value is the imp tagType that AdRequestBuilder sends.
 */
public enum AdType {
    /**
     * These numbers are sent as tagType, so renumbering changes what the request asks for.
     */
    AD_BANNER(1),
    AD_SPLASH(4),
    AD_NATIVE(8);

    private final int value;

    AdType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
