/*
 * Builds bid requests for one slot with different ad types and checks which creative formats each
 * impression asks for. imp starts HostSdk first so the builder can use the host's app id. It
 * checks the fields every request shares before returning the first impression.
 */
package com.veltatra.client.ads.internals.bid;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.veltatra.client.ads.internals.entity.AdType;
import com.veltatra.example.HostSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdRequestBuilderTest {
    private static JSONObject imp(int type) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        HostSdk.start(app);
        JSONObject req = new JSONObject(AdRequestBuilder.getInstance().generateRequest(app, "slot1", type));
        JSONObject imp = req.getJSONArray("imp").getJSONObject(0);
        // The impression reuses the request id; the app id, tag id and tag type are joined into
        // one string so a single assert covers all three.
        assertEquals(req.getString("id"), imp.getString("id"));
        assertEquals("example-app slot1 " + type, req.getJSONObject("app").getString("id") + " "
                + imp.getString("tagid") + " " + imp.getInt("tagType"));
        return imp;
    }

    @Test
    public void bannerNativeAndVideoSlotsAskForTheirCreatives() throws Exception {
        // A banner slot asks for one creative type and a native slot asks for two, in this order.
        assertEquals("[{\"creativeType\":1}]",
                imp(AdType.AD_BANNER.getValue()).getJSONObject("banner").getJSONArray("creativeFormat").toString());
        assertEquals("[{\"creativeType\":7},{\"creativeType\":6}]", imp(AdType.AD_NATIVE.getValue())
                .getJSONObject("native").getJSONArray("assets").getJSONObject(0).getJSONArray("creativeFormat").toString());
        // Type 9 gets a video object asking for creative type 5 and no banner object.
        JSONObject video = imp(9);
        assertEquals("[5] false", video.getJSONObject("video").getJSONArray("creativeTypes") + " " + video.has("banner"));
    }
}
