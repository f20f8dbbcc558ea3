/*
 * Gives an AdBean one display, one click and one close track URL, fires each event twice, and
 * reads the local ad server's hits to check that each event's track was sent once.
 */
package com.veltatra.client.ads.internals.request.tracking;

import static org.junit.Assert.assertEquals;

import com.veltatra.client.ads.internals.entity.ClickData;
import com.veltatra.client.ads.internals.entity.AdBeanNormal;
import com.veltatra.stubs.server.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdBeanTest {
    private static ArrayList<String> url(String path) {
        return new ArrayList<>(Collections.singletonList("http://adx.adserver.example/track/" + path));
    }

    @Test
    public void eachEventIsSentOnceAndTheClickGetsItsMacros() throws Exception {
        AdServer.start();
        AdBeanNormal normal = new AdBeanNormal();
        normal.displayTrackUrls = url("imp?id=b1");
        // The ${...} macros are filled from the click point and the builder's click id, so this
        // URL must arrive as dx=10&dy=20&ux=11&uy=21&cid=c7.
        normal.clickTrackUrls = url("click?id=b1&dx=${DOWN_X}&dy=${DOWN_Y}&ux=${UP_X}&uy=${UP_Y}&cid=${CLICKID}");
        normal.closeTrackUrls = url("play_close?id=b1");
        AdBean bean = new AdBean.AdBeanBuilder().setAdBean(normal).setClickId("c7").build();
        ClickData point = new ClickData();
        point.downX = 10;
        point.downY = 20;
        point.upX = 11;
        point.upY = 21;
        for (int i = 0; i < 2; i++) {
            bean.trackDisplay();
            bean.trackClick(point);
            bean.trackClose();
        }
        // Tracks are sent off the test thread, so the fixed pause lets them reach the server
        // before the hits are read.
        Thread.sleep(1000);
        List<String> hits = new ArrayList<>();
        for (String hit : AdServer.hits()) {
            // Only this bean's hits are kept, with the request prefix stripped. They are sorted
            // because the order of the sends is not fixed.
            if (hit.contains("id=b1")) hits.add(hit.replace("GET adx.adserver.example/track/", ""));
        }
        Collections.sort(hits);
        assertEquals("[click?id=b1&dx=10&dy=20&ux=11&uy=21&cid=c7, imp?id=b1, play_close?id=b1]", hits.toString());
    }
}
