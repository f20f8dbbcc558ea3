/*
 * Loads native ads through the host and drives each returned ad map by putting numbered keys with
 * argument arrays. The value put returns for key 1 is the render JSON, key 2 with a view is used
 * to show the ad, and key 3 with a view and a point map is used to click it. Each load result
 * arrives as the first argument of HostSdk's recorded "native:1" event: a map with a code and, on
 * a fill, a list of ad maps. Tracks are checked by counting hits on the local ad server, or by
 * catching every URI the SDK opens through the default CookieHandler.
 */
package com.veltatra.client.ads.internals.adviews.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.veltatra.client.ads.internals.entity.ClickData;
import com.veltatra.client.ads.internals.listener.AdEventListener;
import com.veltatra.example.HostSdk;
import com.veltatra.example.HostTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.CookieHandler;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class NativeAdAdapterTest extends HostTest {
    /**
     * Asks the host to load the slot, waits until exactly one "native:1" event has been recorded,
     * and returns that event's first argument, the result map with "code" and "data".
     */
    private Map<?, ?> load(String slot) throws Exception {
        host.loadNative(slot);
        await(() -> HostSdk.events("native:1").size() == 1);
        return (Map<?, ?>) HostSdk.LAST.get("native:1")[0];
    }

    @Test
    public void filledSlotGivesAdWithRenderJsonAndOneImpression() throws Exception {
        Map<?, ?> result = load("nativeFill");
        assertEquals(200, result.get("code"));
        List<?> ads = (List<?>) result.get("data");
        assertEquals(1, ads.size());
        Map<Object, Object> ad = (Map<Object, Object>) ads.get(0);
        // The previous value that put reports for key 1 is the ad's render JSON string, so parsing
        // it exposes the title, description, image, logo, brand name and download flag.
        JSONObject json = new JSONObject((String) ad.put(1, new Object[0]));
        assertEquals("Stand-in ad", json.getString("title"));
        assertEquals("An ad from the local ad server", json.getString("desc"));
        assertTrue(json.getString("img").endsWith("/img/ad.png"));
        assertTrue(json.getString("logo").endsWith("/img/logo.png"));
        assertEquals("", json.getString("brandname"));
        assertEquals(false, json.getBoolean("mIsDownloadApp"));

        View view = new View(host);
        // Showing the same view twice is done on purpose, because the ad must still produce a
        // single impression track.
        ad.put(2, new Object[]{view});
        ad.put(2, new Object[]{view});
        await(() -> hits("/track/imp?id=", "slot=native") == 1);
        // The first await passes as soon as one impression arrives, so this pause gives a late
        // second impression time to reach the server before the count is checked again.
        Thread.sleep(300);
        assertEquals(1, hits("/track/imp?id=", "slot=native"));
    }

    @Test
    public void trackerForwardsOnlyTheFirstShow() {
        List<View> shown = new CopyOnWriteArrayList<>();
        NativeAdTracker tracker = new NativeAdTracker();
        tracker.setEventListener(new AdEventListener() {
            public void onShown(View adView) { shown.add(adView); }
            public void onClick(View adView, ClickData clickLocation) { }
        });
        View view = new View(host);
        // The second onShown for the same view is dropped by the tracker, so the listener is
        // called only once.
        tracker.onShown(view);
        tracker.onShown(view);
        assertEquals(1, shown.size());
    }

    @Test
    public void nofillGivesCode500() throws Exception {
        Map<?, ?> result = load("nofill");
        assertEquals(500, result.get("code"));
        // A no-fill result carries code 500 and no ad list at all, not an empty list.
        assertNull(result.get("data"));
    }

    /** The track goes out with its point macros unfilled, which the stand-in server rejects unrecorded. */
    @Test
    public void clickWithMalformedPointStillSendsClickTrack() throws Exception {
        Map<Object, Object> ad = (Map<Object, Object>) ((List<?>) load("nativeClick").get("data")).get(0);
        List<String> sent = new CopyOnWriteArrayList<>();
        // HttpURLConnection consults the default CookieHandler before each request, so get records
        // every URI the SDK opens, even ones the local server never records.
        CookieHandler.setDefault(new CookieHandler() {
            @Override
            public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) {
                sent.add(uri.toString());
                return Collections.emptyMap();
            }

            @Override
            public void put(URI uri, Map<String, List<String>> headers) {
            }
        });
        Thread.sleep(510); // past performClick's 500 ms guard against a click of an earlier test
        try {
            // "left" is not a number, so the click point cannot be read, and the test requires the
            // click track to be sent anyway.
            ad.put(3, new Object[]{new View(host), Collections.singletonMap("down_x", "left")});
            await(() -> sent.toString().contains("/track/click?id="));
        } finally {
            // Resetting the default to null in finally keeps this recording handler from seeing
            // requests made by later tests.
            CookieHandler.setDefault(null);
        }
        // Besides sending the track, the click starts an activity on the application.
        assertNotNull(shadowOf(host.getApplication()).getNextStartedActivity());
    }
}
