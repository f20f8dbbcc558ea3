/*
 * Turns native ad load results into result maps and sends them through an EventDispatcher built on
 * the listener map given at construction.
 */
package com.veltatra.client.ads.internals.sdkbridge;

import com.veltatra.client.ads.internals.listener.NativeDataListener;
import com.veltatra.client.ads.internals.utils.EventDispatcher;

import java.util.List;
import java.util.Map;

public class BaseAdBridge implements NativeDataListener {
    /**
     * 事件转发器
     */
    protected final EventDispatcher dispatcher;

    /**
     * 构造器
     *
     * @param listener
     */
    public BaseAdBridge(final Map<String, Object> listener) {
        dispatcher = new EventDispatcher(listener);
    }

    /**
     * 事件派发
     *
     * @param data
     */
    public void dispatch(final Map<String, Object> data) {
        // Every result goes out under event id 1.
        dispatcher.send(1, data);
    }

    @Override
    public void onSuccess(final List<Object> data) {
        dispatch(new ResultBuilder().setType(android.R.attr.type).setCode(200).setMessage("").setData(data).build());
    }

    @Override
    public void onError(int code) {
        // On failure, the error code travels in the type field, with code 500, an empty message
        // and no data.
        dispatch(new ResultBuilder().setType(code).setCode(500).setMessage("").setData(null).build());
    }
}
