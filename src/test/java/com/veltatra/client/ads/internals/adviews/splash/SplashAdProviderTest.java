/*
 * Shows splash ads into the host's splash container and follows the recorded host events
 * "splash:1" to "splash:4". The tests use these as failure, shown, click and dismissal. Countdowns
 * and delayed dismissals are posted to the main looper, which the tests advance with Robolectric's
 * idle and idleFor instead of waiting in real time. Impression and click tracks are checked by
 * counting hits on the local ad server.
 */
package com.veltatra.client.ads.internals.adviews.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.veltatra.example.HostSdk;
import com.veltatra.example.HostTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashAdProviderTest extends HostTest {
    @Test
    public void shownThenDismissedWhenCountdownEnds() throws Exception {
        host.showSplash("splashShow", 3);
        await(() -> HostSdk.events("splash:2").size() == 1);
        // The impression track and the slot name are counted as separate hit substrings, so both
        // must have appeared.
        await(() -> hits("/track/imp?id=") > 0 && hits("slot=splashShow") > 0);
        SplashView view = (SplashView) host.splashContainer.getChildAt(0);
        assertEquals(View.VISIBLE, view.skipButton.getVisibility());
        assertTrue(HostSdk.events("splash:4").isEmpty());

        // Advancing the looper 4 s runs past the 3 s countdown, so exactly one dismiss event is
        // recorded and the splash view is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, HostSdk.events("splash:4").size());
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void clickReportsClickedAndSendsTrackWithPointThenSkipDismissesOnce() throws Exception {
        host.showSplash("splashClick", 30);
        await(() -> HostSdk.events("splash:2").size() == 1);
        SplashView view = (SplashView) host.splashContainer.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // Down at (12, 34) and up at (15, 36) become the dx, dy, ux and uy values of the click
        // track awaited below.
        view.imageView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 12, 34, 0));
        view.imageView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 15, 36, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, HostSdk.events("splash:3").size());
        await(() -> hits("slot=splashClick&dx=12&dy=34&ux=15&uy=36") > 0);

        view.skipButton.performClick();
        // Idling 31 s runs past the 30 s countdown, so a countdown that still ran after the skip
        // would record a second dismiss event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(1, HostSdk.events("splash:4").size());
    }

    @Test
    public void nofillAndMissingCountdownReportFailed() throws Exception {
        // A null countdown fails at once, before any request, so the failure event is checked
        // without waiting.
        host.showSplash("slot1", null);
        assertEquals(1, HostSdk.events("splash:1").size());

        host.showSplash("nofill", 3);
        await(() -> HostSdk.events("splash:1").size() == 2);
        // Neither failure is ever followed by a shown event.
        assertTrue(HostSdk.events("splash:2").isEmpty());
    }
}
