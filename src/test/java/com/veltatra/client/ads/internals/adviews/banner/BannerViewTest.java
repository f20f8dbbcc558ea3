/*
 * Drives a BannerView the way the host does, through HostTest's host and its banner map, against
 * the stub AdServer, then checks the views, the host events recorded by HostSdk and the tracking
 * hits. Host events read as banner:index:args; here 2 follows a shown ad, 4 a close, 3 a click and
 * 1 a no-fill. Banner map puts of 5, 3, 4 and 2 show again, halt the reload countdown, restart it
 * and end it.
 */
package com.veltatra.client.ads.internals.adviews.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.veltatra.example.HostSdk;
import com.veltatra.example.HostStubActivity;
import com.veltatra.example.HostTest;
import com.veltatra.stubs.server.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The banner as the host joins it through BannerBridge (index 1 init, 6 getView). */
@RunWith(RobolectricTestRunner.class)
public class BannerViewTest extends HostTest {
    private BannerView show(final String slot) throws Exception {
        host.showBanner(slot);
        BannerView banner = (BannerView) host.bannerContainer.getChildAt(0);
        // Both the shown event and the impression hit arrive asynchronously after showBanner
        // returns, hence the wait on each.
        await(() -> !HostSdk.events("banner:2").isEmpty() && hits("/track/imp", "slot=" + slot) > 0);
        return banner;
    }

    @Test
    public void initShowsImageReportsShownAndSendsImpression() throws Exception {
        BannerView banner = show("banner1");
        assertNotNull(banner.bgImage.getDrawable());
        assertEquals(View.VISIBLE, banner.closeButton.getVisibility());
        assertEquals(View.VISIBLE, banner.adLabel.getVisibility());
        // Exactly one banner event so far, shown with empty arguments: no failure, click or close.
        assertEquals("[banner:2:[]]", HostSdk.events("banner:").toString());
    }

    @Test
    public void closeReportsClosedSendsCloseTrackAndRefreshShowsAgain() throws Exception {
        BannerView banner = show("banner2");
        banner.closeButton.performClick();
        await(() -> hits("/track/play_close", "slot=banner2") > 0);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals("[banner:2:[], banner:4:[]]", HostSdk.events("banner:").toString());
        // The closed banner comes back, and a second banner:2 event marks it shown again.
        host.banner.put(5, new Object[0]);
        await(() -> HostSdk.events("banner:2").size() == 2);
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void clickRecordsTouchPointTracksClickAndOpensAdPage() throws Exception {
        BannerView banner = show("banner3");
        long t = SystemClock.uptimeMillis();
        banner.bgImage.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 12, 34, 0));
        banner.bgImage.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 12, 34, 0));
        await(() -> hits("/track/click", "slot=banner3") > 0);
        // The click URL carries the down and up points, both (12, 34) here because the touch did
        // not move.
        assertTrue(AdServer.hits().toString().contains("slot=banner3&dx=12&dy=34&ux=12&uy=34"));
        assertTrue(HostSdk.events("banner:").contains("banner:3:[]"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The click opens the host's stub activity.
        assertEquals(HostStubActivity.class.getName(), started.getComponent().getClassName());
    }

    private static void idleFor(int seconds) {
        // Advancing the paused main looper's clock runs any delayed reload posted within that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void countdownReloadsUntilPausedResumesAndStopsOnDestroy() throws Exception {
        show("banner4");
        // Feed requests so far, the baseline for counting reloads.
        final int feeds = hits("/api/feed");
        host.banner.put(3, new Object[0]);
        idleFor(60);
        // Sixty seconds after put 3 with no new feed request shows the countdown halted.
        assertEquals(feeds, hits("/api/feed"));
        host.banner.put(4, new Object[0]);
        idleFor(31);
        // Within 31 seconds of put 4 exactly one reload happens, so the countdown fires inside
        // that span.
        await(() -> hits("/api/feed") == feeds + 1);
        host.banner.put(2, new Object[0]);
        await(() -> hits("/track/play_close", "slot=banner4") > 0);
        idleFor(60);
        // After put 2 sends the close track, another sixty seconds bring no reload.
        assertEquals(feeds + 1, hits("/api/feed"));
    }

    @Test
    public void nofillReportsFailed() throws Exception {
        host.showBanner("nofill");
        await(() -> !HostSdk.events("banner:1").isEmpty());
        // The failure event's text holds the code 20000 for the nofill slot, and no shown event
        // follows.
        assertTrue(HostSdk.events("banner:1").get(0).contains("20000"));
        assertTrue(HostSdk.events("banner:2").isEmpty());
    }
}
