/*
 * Checks both directions of the map-shaped channel between host and plug-in. A host put on the
 * proxy reaches the plug-in and comes back as a host event. An ad result reported by a bridge is
 * written into the host's map as a code/data map.
 */
package com.veltatra.client.ads.internals.sdkbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.veltatra.example.HostSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MapProtocolTest {

    @Before
    public void setUp() {
        // Events are kept statically in HostSdk, so they are emptied before each test to keep the
        // two asserted events the only ones.
        HostSdk.EVENTS.clear();
    }

    @Test
    public void hostCallReachesInvokeAndComesBackToTheHostMap() {
        Map<Object, Object> plugin = new ActivityDelegateProxy(new ActivityBridgeMap((Map) HostSdk.listener("activity")));
        plugin.put(7, new Object[]{3, 4, null});
        // A null argument array is reported as an empty list, giving "activity:2:[]" in the
        // expected events.
        plugin.put(2, null);
        // Key 99 returns null and adds no event: the expected list holds only the events for keys
        // 7 and 2.
        assertNull(plugin.put(99, null));
        assertEquals(Arrays.asList("activity:7:[3, 4, null]", "activity:2:[]"), HostSdk.events("activity:"));
    }

    @Test
    public void resultMapReachesTheHostMap() {
        final List<Object> calls = new ArrayList<>();
        // The host map records each put as two entries, the key and then the first element of the
        // value array. Index 0 and 1 therefore come from onSuccess, and 2 and 3 from onError.
        BaseAdBridge bridge = new BaseAdBridge((Map) new HashMap<Object, Object>() {
            @Override
            public Object put(Object key, Object value) {
                calls.add(key);
                calls.add(((Object[]) value)[0]);
                return null;
            }
        });
        bridge.onSuccess(Collections.<Object>singletonList("ad"));
        bridge.onError(7);
        assertEquals(1, calls.get(0));
        Map ok = (Map) calls.get(1);
        // A success map carries code 200 and the list as data. The error map below carries code
        // 500, the error type, and no data.
        assertEquals(200, ok.get("code"));
        assertEquals(Collections.singletonList("ad"), ok.get("data"));
        Map error = (Map) calls.get(3);
        assertEquals(500, error.get("code"));
        assertEquals(7, error.get("type"));
        assertNull(error.get("data"));
    }
}
