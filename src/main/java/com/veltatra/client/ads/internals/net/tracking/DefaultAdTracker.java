package com.veltatra.client.ads.internals.net.tracking;

/**
 * The tracker every loader is given; the loader sends the tracking requests itself.
 */
public class DefaultAdTracker {
}
