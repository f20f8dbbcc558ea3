/*
 * Loads video ads through the host's video object, caches them with attach and shows them with
 * detach. The tests read the host events "video:1", "video:2" and "video:3" recorded by HostSdk,
 * and the value returned by getProgress. Progress reads 0 after a failed load, 1 once the ad is
 * loaded and 2 once attach has finished downloading the file. The cached ad is looked up by slot
 * in AdCacheBridge; one test rewrites its video URL to make the download fail and then restores it
 * to retry.
 */
package com.veltatra.client.ads.internals.adviews.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.veltatra.client.ads.internals.entity.AdEntity;
import com.veltatra.client.ads.internals.sdkbridge.AdCacheBridge;
import com.veltatra.client.http.CacheResult;
import com.veltatra.example.HostSdk;
import com.veltatra.example.HostStubActivity;
import com.veltatra.example.HostTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VideoAdTest extends HostTest {
    @Test
    public void loadThenCacheGivesProgress2AndShowStartsTheHostActivity() throws Exception {
        host.loadVideo("video1");
        await(() -> HostSdk.LAST.get("video:3") != null);
        // Once loaded but not yet cached, "video:3" carries false and progress is 1; after attach
        // the same event carries true.
        assertEquals("[false]", Arrays.toString(HostSdk.LAST.get("video:3")));
        assertEquals(1, host.video.getProgress(host));
        // this screen is under 1920 px wide, so the low-definition file is fetched
        assertTrue(AdCacheBridge.getAd("video1").getVideoUrl().contains("/video/ld_"));
        // The generated file name keeps the extension of the URL's last path segment.
        assertTrue(new VideoFileNamer().generateFileName("http://v/a.webm").endsWith(".webm"));
        host.video.attach(host);
        await(() -> host.video.getProgress(host) == 2);
        // A successful load leaves "video:1" with [true, -1], while a failed load records [false,
        // -1].
        assertEquals("[true, -1]", Arrays.toString(HostSdk.LAST.get("video:1")));
        assertEquals("[true]", Arrays.toString(HostSdk.LAST.get("video:3")));

        // Detach starts HostStubActivity with the cached ad's key and the slot id as extras.
        host.video.detach(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(HostStubActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(AdCacheBridge.getAd("video1").getAdKey(), started.getStringExtra("videoAdKey"));
        assertEquals("video1", started.getStringExtra("videoSlotid"));
    }

    @Test
    public void nofillTellsTheHostTheLoadFailed() throws Exception {
        host.loadVideo("nofill");
        await(() -> HostSdk.LAST.get("video:1") != null);
        assertEquals("[false, -1]", Arrays.toString(HostSdk.LAST.get("video:1")));
        assertEquals(0, host.video.getProgress(host));
    }

    @Test
    public void successWithoutVideoUrlFailsTheLoad() throws Exception {
        host.loadVideo("video3");
        await(() -> HostSdk.LAST.get("video:1") != null);
        // Clearing the recorded events means the await below can only be satisfied by the
        // handleResponse call, which gets a 200 response whose only bid has an id but no video and
        // must still fail the load.
        HostSdk.LAST.clear();
        ((VideoAd) host.video).handleResponse(new AdEntity(), host, false, new CacheResult(200,
                "{\"errorcode\":0,\"seatbid\":[{\"bid\":[{\"id\":\"novideo\"}]}]}".getBytes(), null, true));
        await(() -> HostSdk.LAST.get("video:1") != null);
        assertEquals("[false, -1]", Arrays.toString(HostSdk.LAST.get("video:1")));
    }

    @Test
    public void failedVideoDownloadTellsTheHostAndCanBeRetried() throws Exception {
        host.loadVideo("video2");
        await(() -> HostSdk.LAST.get("video:3") != null);
        String url = AdCacheBridge.getAd("video2").getVideoUrl();
        // The rewritten URL points at a path the server does not serve, so attach reports failure
        // on "video:2" with a value ending in 30004, and progress stays at 1.
        AdCacheBridge.getAd("video2").setVideoUrl(url.replace("/video/", "/missing/"));
        host.video.attach(host);
        await(() -> HostSdk.LAST.get("video:2") != null);
        assertTrue(HostSdk.LAST.get("video:2")[0].toString().endsWith("30004"));
        assertEquals(1, host.video.getProgress(host));

        // With the URL restored, a second attach reaches progress 2, so a failed download does not
        // block a retry.
        AdCacheBridge.getAd("video2").setVideoUrl(url);
        host.video.attach(host);
        await(() -> host.video.getProgress(host) == 2);
    }
}
