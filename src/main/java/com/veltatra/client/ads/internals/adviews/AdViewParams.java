/*
 * Holds one slot request as public fields. The builder fills a single instance and build returns
 * that same object, so setters called after build change the object already returned; fields never
 * set stay 0 or null.
 */
package com.veltatra.client.ads.internals.adviews;

/**
 * One slot's request: its id, its AdType value, its size and a mode (the splash countdown, in
 * seconds).
 */
public class AdViewParams {
    public String slotId;
    public int adType;
    public int mode;
    public int width;
    public int height;

    /**
     * Each setter returns the builder, so calls chain.
     */
    public static class AdViewParamsBuilder {
        private final AdViewParams params = new AdViewParams();

        public AdViewParamsBuilder setSlotId(String slotId) {
            params.slotId = slotId;
            return this;
        }

        public AdViewParamsBuilder setAdType(int adType) {
            params.adType = adType;
            return this;
        }

        public AdViewParamsBuilder setMode(int mode) {
            params.mode = mode;
            return this;
        }

        public AdViewParamsBuilder setWidth(int width) {
            params.width = width;
            return this;
        }

        public AdViewParamsBuilder setHeight(int height) {
            params.height = height;
            return this;
        }

        public AdViewParams build() {
            return params;
        }
    }
}
