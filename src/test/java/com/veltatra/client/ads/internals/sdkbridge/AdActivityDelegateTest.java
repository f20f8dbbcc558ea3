/*
 * Opens the landing page activity the way a click does. performClick on the test ad starts an
 * intent, and Robolectric builds and sets up HostStubActivity from it. The activity's decor view
 * holds a WebView, a progress bar and a close image. The tests then drive the close button, the
 * back key, the load progress and destroy through Robolectric shadows. The ad fixture, the landing
 * URL and the find helper come from AdResourceHelperTest.
 */
package com.veltatra.client.ads.internals.sdkbridge;

import static com.veltatra.client.ads.internals.utils.AdResourceHelperTest.LANDING;
import static com.veltatra.client.ads.internals.utils.AdResourceHelperTest.ad;
import static com.veltatra.client.ads.internals.utils.AdResourceHelperTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.veltatra.client.ads.internals.utils.AdResourceHelper;
import com.veltatra.example.HostSdk;
import com.veltatra.example.HostStubActivity;
import com.veltatra.stubs.server.AdServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdActivityDelegateTest {
    ActivityController<HostStubActivity> controller;
    HostStubActivity page;
    WebView web;

    @Before
    public void openPage() throws Exception {
        AdServer.start();
        Application app = RuntimeEnvironment.getApplication();
        HostSdk.start(app);
        // The pause clears performClick's 500 ms guard, so a click made by an earlier test does
        // not swallow this one.
        Thread.sleep(510);
        AdResourceHelper.performClick(app, ad(false), null);
        // The intent performClick just started is the one the activity is built with.
        controller = Robolectric.buildActivity(HostStubActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        page = controller.get();
        web = find(page.getWindow().getDecorView(), WebView.class);
    }

    @Test
    public void closeSendsClickTrackAndFinishes() throws Exception {
        // The ImageView found here is the close button; the test expects it to finish the page and
        // send the click track.
        find(page.getWindow().getDecorView(), ImageView.class).performClick();
        assertTrue(page.isFinishing());
        // Polls up to 100 times at 50 ms, idling the main looper each round so posted work can
        // run, until the click track has been recorded.
        for (int i = 0; i < 100 && !AdServer.hits().contains("GET adx.adserver.example/track/click?id=ad1"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(AdServer.hits().toString(), AdServer.hits().contains("GET adx.adserver.example/track/click?id=ad1"));
    }

    @Test
    public void backWalksPageHistoryFirst() {
        // With two history entries, the first back press goes back one page and consumes the key.
        // The second finds no earlier page, so goBack is not called again.
        shadowOf(web).pushEntryToHistory(LANDING);
        shadowOf(web).pushEntryToHistory(LANDING + "?next");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }

    @Test
    public void progressBarFollowsLoadThenGivesWayToClose() {
        ProgressBar bar = find(page.getWindow().getDecorView(), ProgressBar.class);
        ImageView close = find(page.getWindow().getDecorView(), ImageView.class);
        // Below 100 the bar is visible and shows the latest progress while close is hidden; at 100
        // they swap.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 30);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 60);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(60, bar.getProgress());
        assertEquals(View.GONE, close.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.VISIBLE, close.getVisibility());
    }

    @Test
    public void destroyTakesWebViewDown() {
        // Running the full teardown must leave the WebView detached from its parent.
        controller.pause().stop().destroy();
        assertNull(web.getParent());
    }
}
