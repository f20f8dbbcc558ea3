/*
 * Tests AdLoader both against the local AdServer and with hand-built responses. A load delivers
 * its callbacks on the main thread as response, start, finish, and a tracking URL can then be
 * requested through the loader. Each error body, HTTP status and CacheError type maps to a fixed
 * message with a code.
 */
package com.veltatra.client.ads.internals.videoload;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.veltatra.client.ads.internals.AdConfig;
import com.veltatra.client.ads.internals.adviews.AdViewParams;
import com.veltatra.client.ads.internals.bid.AdResponse;
import com.veltatra.client.ads.internals.net.callback.api.AdCallback;
import com.veltatra.client.http.CacheError;
import com.veltatra.client.http.CacheResult;
import com.veltatra.example.HostSdk;
import com.veltatra.stubs.server.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {
    final List<String> calls = new CopyOnWriteArrayList<>();
    final AdLoader loader = new AdLoader();
    final AdViewParams slot = new AdViewParams.AdViewParamsBuilder().setSlotId("s").setAdType(1).build();
    final AdCallback<AdResponse> cb = new AdCallback<AdResponse>() {
        void add(String call) {
            // Appends @main only when the callback runs on the main looper, so the expected
            // strings show each callback's thread.
            calls.add(call + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : ""));
        }
        public void onStart() { add("start"); }
        public void onFinish() { add("finish"); }
        public void onResponse(AdResponse ad) { add("response " + ad.creativeType + " " + ad.impTracks); }
        public void onError(String msg) { add(msg); }
        public void onTracked(String url) { add("tracked " + url); }
    };

    @Test
    public void loadsAnAdOntoTheMainThreadAndReportsATrackingRequest() throws Exception {
        AdServer.start();
        HostSdk.start(RuntimeEnvironment.getApplication());
        loader.setCallback(cb);
        loader.loadAd(slot, RuntimeEnvironment.getApplication());
        // Polls for up to 5 s, idling the main looper each time, until the three load callbacks
        // have arrived.
        for (int i = 0; i < 100 && calls.size() < 3; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String imp = calls.get(0).replaceAll(".*\\[(.*)\\].*", "$1");
        assertEquals("[response 1 [" + imp + "]@main, start@main, finish@main]", calls.toString());
        // The bid request, which carries the device's data, goes over TLS.
        assertEquals(true, AdServer.hits().contains("POST https://adx.adserver.example/api/feed"));
        loader.requestUrl(imp);
        // Here the looper is not idled: the tracked callback does not wait for the main thread.
        for (int i = 0; i < 100 && calls.size() < 4; i++) Thread.sleep(50);
        assertEquals("tracked " + imp, calls.get(3));
        assertEquals(true, AdServer.hits().contains("GET " + imp.substring(7)));
    }

    @Test
    public void errorMessages() {
        // The four bodies give, in order, 40001 for 400000, 20000 for 200000 (no fill), 20003 with
        // the code for 7, and 30001 for 0 with no bid.
        for (String body : new String[]{"{\"errorcode\":400000}", "{\"errorcode\":200000}", "{\"errorcode\":7}", "{\"errorcode\":0}"}) {
            loader.onAdResponse(slot, cb, new CacheResult(200, body.getBytes(), null, true));
        }
        // A 204 status with no body gives the HTTP response error 20001.
        loader.onAdResponse(slot, cb, new CacheResult(204, null, null, true));
        // Each CacheError type, in declaration order, gives a "GetResponse error" message. The
        // expected codes are 20003, 20001, 20002 and 20003.
        for (CacheError.ErrorType type : CacheError.ErrorType.values()) {
            CacheError e = new CacheError();
            e.setType(type);
            AdLoader.onAdError(slot, cb, e);
        }
        // All these callbacks are posted to the main looper, so they run only when it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[slotId: s not match adType or appId: " + AdConfig.getInstance().appId
                + ",please check 40001@main, slotId s videoAd response have no ad fill 20000@main, "
                + "slotId s get ad error, error code = [7] 20003@main, slotId s response image url is null 30001@main, "
                + "slotId s videoAd http response error, 20001@main, "
                + "slotId s GetResponse error 20003@main, slotId s GetResponse error 20001@main, "
                + "slotId s GetResponse error 20002@main, slotId s GetResponse error 20003@main]", calls.toString());
    }
}
