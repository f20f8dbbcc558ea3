/*
 * Forwards each ActivityDelegate call to the host's bridge map as a fixed index plus that call's
 * arguments, through one EventDispatcher built from the map.
 */
package com.veltatra.client.ads.internals.sdkbridge;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.veltatra.client.ads.internals.utils.EventDispatcher;

import java.util.Map;

/**
 * The host activity's own lifecycle (its super calls), reached through the host's map with the
 * indexes ActivityDelegateProxy takes: 1 attach, 2 onDestroy, 3 onStart, 4 onStop, 5 onPause,
 * 6 onResume, 7 onActivityResult, 8 onKeyDown, 9 onBackPressed.
 */
public class ActivityBridgeMap implements ActivityDelegate {

    /**
     * Built once per instance from the host's map; every call below goes through it.
     */
    private final EventDispatcher host;

    public ActivityBridgeMap(Map<String, Object> bridge) {
        host = new EventDispatcher(bridge);
    }

    @Override
    public void attach(Bundle savedInstanceState, ActivityDelegate delegate) {
        // The delegate argument is not passed on; the host receives only the saved state.
        host.call(1, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        host.call(2);
    }

    @Override
    public void onStart() {
        host.call(3);
    }

    @Override
    public void onStop() {
        host.call(4);
    }

    @Override
    public void onPause() {
        host.call(5);
    }

    @Override
    public void onResume() {
        host.call(6);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        host.call(7, requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A null or non-Boolean answer from the host counts as false, so the key is then reported
        // as not handled.
        return Boolean.TRUE.equals(host.call(8, keyCode, event));
    }

    @Override
    public void onBackPressed() {
        host.call(9);
    }
}
