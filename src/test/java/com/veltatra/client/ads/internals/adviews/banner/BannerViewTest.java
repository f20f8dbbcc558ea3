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

import com.veltatra.example.HostActivity;
import com.veltatra.example.HostSdk;
import com.veltatra.example.HostStubActivity;
import com.veltatra.stubs.server.AdServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The banner as the host joins it through BannerBridge (index 1 init, 6 getView). */
@RunWith(RobolectricTestRunner.class)
public class BannerViewTest {
    private HostActivity host;

    @Before
    public void setUp() throws Exception {
        AdServer.start();
        HostSdk.EVENTS.clear();
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    private static boolean hit(String path, String slot) {
        for (String hit : AdServer.hits()) {
            if (hit.contains(path) && hit.contains("slot=" + slot)) {
                return true;
            }
        }
        return false;
    }

    private BannerView show(final String slot) throws Exception {
        host.showBanner(slot);
        BannerView banner = (BannerView) host.bannerContainer.getChildAt(0);
        await(() -> !HostSdk.events("banner:2").isEmpty() && hit("/track/imp", slot));
        return banner;
    }

    @Test
    public void initShowsImageReportsShownAndSendsImpression() throws Exception {
        BannerView banner = show("banner1");
        assertNotNull(banner.bgImage.getDrawable());
        assertEquals(View.VISIBLE, banner.closeButton.getVisibility());
        assertEquals(View.VISIBLE, banner.adLabel.getVisibility());
        assertEquals("[banner:2:[]]", HostSdk.events("banner:").toString());
    }

    @Test
    public void closeReportsClosedSendsCloseTrackAndRefreshShowsAgain() throws Exception {
        BannerView banner = show("banner2");
        banner.closeButton.performClick();
        await(() -> hit("/track/play_close", "banner2"));
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals("[banner:2:[], banner:4:[]]", HostSdk.events("banner:").toString());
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
        await(() -> hit("/track/click", "banner3"));
        assertTrue(AdServer.hits().toString().contains("slot=banner3&dx=12&dy=34&ux=12&uy=34"));
        assertTrue(HostSdk.events("banner:").contains("banner:3:[]"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HostStubActivity.class.getName(), started.getComponent().getClassName());
    }

    private static int feeds() {
        int n = 0;
        for (String hit : AdServer.hits()) {
            n += hit.contains("/api/feed") ? 1 : 0;
        }
        return n;
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void countdownReloadsUntilPausedResumesAndStopsOnDestroy() throws Exception {
        show("banner4");
        final int feeds = feeds();
        host.banner.put(3, new Object[0]);
        idleFor(60);
        assertEquals(feeds, feeds());
        host.banner.put(4, new Object[0]);
        idleFor(31);
        await(() -> feeds() == feeds + 1);
        host.banner.put(2, new Object[0]);
        await(() -> hit("/track/play_close", "banner4"));
        idleFor(60);
        assertEquals(feeds + 1, feeds());
    }

    @Test
    public void nofillReportsFailed() throws Exception {
        host.showBanner("nofill");
        await(() -> !HostSdk.events("banner:1").isEmpty());
        assertTrue(HostSdk.events("banner:1").get(0).contains("20000"));
        assertTrue(HostSdk.events("banner:2").isEmpty());
    }
}
