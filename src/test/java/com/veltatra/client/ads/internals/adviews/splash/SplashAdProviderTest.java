package com.veltatra.client.ads.internals.adviews.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.veltatra.example.HostActivity;
import com.veltatra.example.HostSdk;
import com.veltatra.stubs.server.AdServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SplashAdProviderTest {
    private HostActivity host;

    @Before
    public void setUp() throws Exception {
        AdServer.start();
        HostSdk.EVENTS.clear();
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    private static boolean await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.call();
    }

    private static boolean hit(String part) {
        for (String h : AdServer.hits()) {
            if (h.contains(part)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void shownThenDismissedWhenCountdownEnds() throws Exception {
        host.showSplash("splashShow", 3);
        assertTrue(await(() -> HostSdk.events("splash:2").size() == 1));
        assertTrue(await(() -> hit("/track/imp?id=") && hit("slot=splashShow")));
        SplashView view = (SplashView) host.splashContainer.getChildAt(0);
        assertEquals(View.VISIBLE, view.skipButton.getVisibility());
        assertTrue(HostSdk.events("splash:4").isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, HostSdk.events("splash:4").size());
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void clickReportsClickedAndSendsTrackWithPointThenSkipDismissesOnce() throws Exception {
        host.showSplash("splashClick", 30);
        assertTrue(await(() -> HostSdk.events("splash:2").size() == 1));
        SplashView view = (SplashView) host.splashContainer.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        view.imageView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 12, 34, 0));
        view.imageView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 15, 36, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, HostSdk.events("splash:3").size());
        assertTrue(await(() -> hit("slot=splashClick&dx=12&dy=34&ux=15&uy=36")));

        view.skipButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(1, HostSdk.events("splash:4").size());
    }

    @Test
    public void nofillAndMissingCountdownReportFailed() throws Exception {
        host.showSplash("slot1", null);
        assertEquals(1, HostSdk.events("splash:1").size());

        host.showSplash("nofill", 3);
        assertTrue(await(() -> HostSdk.events("splash:1").size() == 2));
        assertTrue(HostSdk.events("splash:2").isEmpty());
    }
}
