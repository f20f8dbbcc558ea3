/*
 * Collects a result in one map through chained setters; build returns that same map, so a later
 * setter call changes a result already built.
 */
package com.veltatra.client.ads.internals.sdkbridge;

import java.util.HashMap;
import java.util.Map;

/**
 * The result map sent to the host: keys type, code, message, data.
 */
public class ResultBuilder {

    private final Map<String, Object> result = new HashMap<>();

    public ResultBuilder setType(int type) {
        // Setting a key twice keeps the last value.
        result.put("type", type);
        return this;
    }

    public ResultBuilder setCode(int code) {
        result.put("code", code);
        return this;
    }

    public ResultBuilder setMessage(String message) {
        result.put("message", message);
        return this;
    }

    public ResultBuilder setData(Object data) {
        result.put("data", data);
        return this;
    }

    public Map<String, Object> build() {
        return result;
    }
}
