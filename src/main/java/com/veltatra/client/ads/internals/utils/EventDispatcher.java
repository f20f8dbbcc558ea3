package com.veltatra.client.ads.internals.utils;

import java.util.Map;

/**
 * Calls a host listener map the way the host calls a DispatchMap: {@code hostMap.put(index,
 * Object[] args)}, whose return value is the host's answer. A null map (the host does not listen)
 * takes no calls.
 */
public class EventDispatcher {

    private final Map hostMap;

    public EventDispatcher(Map hostMap) {
        this.hostMap = hostMap;
    }

    public Object call(int index, Object... args) {
        if (hostMap == null) {
            return null;
        }
        // The Integer index is the key and the Object[] is the value. The host's put result is the
        // answer.
        return hostMap.put(index, args);
    }

    public void send(int index, Map data) {
        // data is wrapped in a one-element array, so the host reads it at position 0.
        call(index, data);
    }

    public void dispatch(int index) {
        call(index);
    }

    public void dispatchWithData(int index, Object data) {
        call(index, data);
    }
}
