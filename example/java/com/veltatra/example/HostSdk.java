package com.veltatra.example;

import android.content.Context;
import android.util.Log;

import com.veltatra.client.ads.internals.AdConfig;
import com.veltatra.client.ads.internals.utils.AdResourceHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host shell's part: the config map it starts the plug-in with, the start calls, and listener
 * maps that print and keep every event the plug-in sends them (see the README's Map protocol).
 */
public final class HostSdk {
    /** Every event any listener map got, as "name:index:args", in order. */
    public static final List<String> EVENTS = new ArrayList<>();
    /** The arguments of the newest event of each "name:index". */
    public static final Map<String, Object[]> LAST = new HashMap<>();

    private HostSdk() {
    }

    public static Map<String, Object> config(String dexPath) {
        Map<String, Object> map = new HashMap<>();
        map.put("$dexPath", dexPath);
        // The key is present with a null value.
        map.put("$sdkPath", null);
        map.put("$spName", "host_sdk");
        map.put("$sdkVer", "1.0");
        map.put("appId", "example-app");
        // The host's classes are handed over as Class objects, not names.
        map.put("$activityClass", HostStubActivity.class);
        map.put("$serviceClass", HostService.class);
        map.put("$activityPermissionClass", HostPermissionActivity.class);
        map.put("logSwitch", Boolean.TRUE);
        return map;
    }

    /** Starts the plug-in as the shell does, reading its art from the host's assets. */
    public static boolean start(Context context) {
        Context app = context.getApplicationContext();
        AdConfig config = AdConfig.getInstance();
        // The map is read first; the target SDK, close button and resources are set after it.
        boolean ok = config.initFromMap(config(null), true);
        config.setTargetSdkVersion(app.getApplicationInfo().targetSdkVersion, app);
        config.loadCloseButton(app);
        AdResourceHelper.getInstance(app).init(null, app);
        return ok;
    }

    /** A listener map of the host: the plug-in calls put(index, args). */
    public static Map<Object, Object> listener(final String name) {
        // put stores nothing in the map itself and always returns null, so the plug-in never gets
        // a previous value back.
        return new HashMap<Object, Object>() {
            @Override
            public Object put(Object key, Object value) {
                // For example, name "banner", key 2 and args {"ok"} give "banner:2:[ok]".
                String event = name + ":" + key + ":" + (value instanceof Object[]
                        ? Arrays.deepToString((Object[]) value) : String.valueOf(value));
                Log.i("Host", event);
                System.out.println("[host] " + event);
                // EVENTS and LAST change under the same lock, so a reader never sees one without
                // the other.
                synchronized (EVENTS) {
                    EVENTS.add(event);
                    LAST.put(name + ":" + key, value instanceof Object[] ? (Object[]) value : null);
                }
                return null;
            }
        };
    }

    /** The events so far whose text starts with prefix. */
    public static List<String> events(String prefix) {
        // Copied under the lock so callers can iterate freely. "splash:2" also matches
        // "splash:20:...".
        List<String> found = new ArrayList<>();
        synchronized (EVENTS) {
            for (String event : EVENTS) {
                if (event.startsWith(prefix)) {
                    found.add(event);
                }
            }
        }
        return found;
    }
}
