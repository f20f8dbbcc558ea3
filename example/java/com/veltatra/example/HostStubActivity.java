/*
 * Hosts one plug-in screen, chosen by the intent: a "videoAdKey" extra picks VideoAdActivity, and
 * anything else picks AdActivityDelegate. The delegate is wrapped in ActivityDelegateProxy, and
 * each lifecycle callback becomes a put with a fixed index from 1 to 9. The map passed with index
 * 1 lets the plug-in call back into the activity's own super key and back handling.
 */
package com.veltatra.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.veltatra.client.ads.internals.sdkbridge.ActivityDelegateProxy;
import com.veltatra.client.ads.internals.sdkbridge.AdActivityDelegate;
import com.veltatra.client.ads.internals.sdkbridge.VideoAdActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's stub activity ($activityClass): it hosts the plug-in's screen (the video screen when
 * the intent names a video ad, else the ad page) through ActivityDelegateProxy's Map calls, and
 * answers the plug-in's calls back to its own lifecycle through a host map.
 */
public class HostStubActivity extends Activity {
    /**
     * Set in onCreate; every later callback uses it and so relies on onCreate having run.
     */
    private Map<Object, Object> plugin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        plugin = new ActivityDelegateProxy(intent.hasExtra("videoAdKey")
                ? new VideoAdActivity(this) : new AdActivityDelegate(this));
        // Host side of the protocol. The plug-in puts 8 with a key code and event to get
        // super.onKeyDown's result, or 9 to run super.onBackPressed; other keys return null.
        // Calling super here keeps these calls from re-entering the overrides below, which would
        // forward them straight back to the plug-in.
        plugin.put(1, new Object[]{savedInstanceState, new HashMap<Object, Object>() {
            @Override
            public Object put(Object key, Object value) {
                Object[] args = (Object[]) value;
                switch ((Integer) key) {
                    case 8:
                        return HostStubActivity.super.onKeyDown((Integer) args[0], (KeyEvent) args[1]);
                    case 9:
                        HostStubActivity.super.onBackPressed();
                        break;
                    default:
                        break;
                }
                return null;
            }
        }});
    }

    @Override
    protected void onStart() {
        super.onStart();
        plugin.put(3, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        plugin.put(6, null);
    }

    @Override
    protected void onPause() {
        // The plug-in hears of pause, stop and destroy before super runs, and of start and resume
        // after it.
        plugin.put(5, null);
        super.onPause();
    }

    @Override
    protected void onStop() {
        plugin.put(4, null);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        plugin.put(2, null);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is passed on as requestCode, resultCode and data.
        plugin.put(7, new Object[]{requestCode, resultCode, data});
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a Boolean TRUE from the plug-in counts as handled; null or any other value gives
        // false.
        return Boolean.TRUE.equals(plugin.put(8, new Object[]{keyCode, event}));
    }

    @Override
    public void onBackPressed() {
        // Back is left to the plug-in, which can finish normal back handling through index 9 of
        // the host map.
        plugin.put(9, null);
    }
}
