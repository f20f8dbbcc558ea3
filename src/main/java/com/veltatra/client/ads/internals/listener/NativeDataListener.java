package com.veltatra.client.ads.internals.listener;

import java.util.List;

/**
 * Result of a native ad load: the list of native ads, or a failure type.
 */
public interface NativeDataListener {

    void onSuccess(List<Object> data);

    /**
     * code is the failure type of the load.
     */
    void onError(int code);
}
