package com.veltatra.client.ads.internals.config;

public class AdConstants {
    /** errorcode of a bid that carries an ad. */
    public static final int CODE_SUCCESS = 0;

    /** Banner reload period, in one-second ticks. */
    public static final int REFRESH_INTERVAL = 30;

    /**
     * Sizes in pixels: the banner is 6.4 to 1 and the splash is 9 to 16.
     */
    public static final int BANNER_WIDTH = 640;
    public static final int BANNER_HEIGHT = 100;
    public static final int SPLASH_WIDTH = 1080;
    public static final int SPLASH_HEIGHT = 1920;

    /** Intent and bundle keys of the ad page and the download service. */
    public static final String EXTRA_BUNDLE = "bundle";
    public static final String EXTRA_URL = "url";
    public static final String KEY_AD_BEAN = "addata";
}
