package com.veltatra.client.ads.internals.report;

import com.veltatra.client.ads.internals.utils.Logger;

/**
 * Records a player error in the log.
 */
public class ErrorReporter {
    public void reportError(String msg) {
        // This only logs; nothing is sent anywhere.
        Logger.logWarn("video player error: " + msg);
    }
}
