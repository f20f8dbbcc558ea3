package com.veltatra.client.ads.internals.sdkbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.veltatra.client.ads.internals.adviews.video.CloseVideoPromptView;
import com.veltatra.client.ads.internals.adviews.video.CloseView;
import com.veltatra.client.ads.internals.adviews.video.DownloadTipView;
import com.veltatra.client.ads.internals.adviews.video.LandingPageView;
import com.veltatra.client.ads.internals.adviews.video.NetPromptView;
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

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class VideoAdActivityTest {
    private HostActivity host;

    @Before
    public void setUp() throws Exception {
        AdServer.start();
        HostSdk.EVENTS.clear();
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /** How many track hits of that name the ad server got for the slot. */
    private static int hits(String track, String slot) {
        int n = 0;
        for (String h : AdServer.hits()) {
            if (h.contains("/track/" + track + "?") && h.contains("slot=" + slot)) n++;
        }
        return n;
    }

    private static boolean hit(String track, String slot) {
        return hits(track, slot) > 0;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return (T) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Loads and caches the slot's video ad, shows it and launches the screen the host was asked for. */
    private HostStubActivity show(String slot) throws Exception {
        host.loadVideo(slot);
        await(() -> host.video.getProgress(host) == 1);
        host.video.attach(host);
        await(() -> host.video.getProgress(host) == 2);
        host.video.detach(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(HostStubActivity.class, intent).setup().get();
    }

    @Test
    public void completionSendsPlayEndAndShowsTheLandingPageAndReplayRewardsOnce() throws Exception {
        HostStubActivity screen = show("vend");
        View root = screen.findViewById(android.R.id.content);
        await(() -> hit("play_start", "vend"));
        // the device reports the end of the video
        shadowOf(find(root, VideoView.class)).getOnCompletionListener().onCompletion(null);
        await(() -> hit("play_end", "vend"));
        LandingPageView landing = find(root, LandingPageView.class);
        assertEquals(View.VISIBLE, landing.getVisibility());
        assertNull(find(root, VideoView.class));
        assertTrue(shadowOf(landing.getmLandingView()).getLastLoadDataWithBaseURL().data.contains("Stand-in ad"));
        assertFalse(screen.isFinishing());

        landing.getChildAt(2).performClick(); // replay
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(find(root, VideoView.class)).getOnCompletionListener().onCompletion(null);
        await(() -> hits("play_end", "vend") == 2);
        Thread.sleep(300); // a second impression would be sent with the play end
        assertEquals(1, hits("imp", "vend"));
    }

    @Test
    public void closingTheVideoSendsPlayCloseAndFinishes() throws Exception {
        HostStubActivity screen = show("vclose");
        View root = screen.findViewById(android.R.id.content);
        shadowOf(find(root, VideoView.class)).getOnPreparedListener().onPrepared(null);
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) find(root, CloseView.class)).getChildAt(1).performClick();
        CloseVideoPromptView prompt = find(root, CloseVideoPromptView.class);
        ((ViewGroup) prompt.getChildAt(1)).getChildAt(0).performClick();
        await(() -> screen.isFinishing() && hit("play_close", "vclose"));
        assertEquals(0, AdCacheBridge.getAdCount("vclose"));
    }

    @Test
    public void downloadFromThePlayingVideoAsksOffWifiThenDownloadsAndKeepsPlaying() throws Exception {
        HostStubActivity screen = show("vdown");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View root = screen.findViewById(android.R.id.content);
        find(root, DownloadTipView.class).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NetPromptView prompt = find(root, NetPromptView.class);
        assertNotNull(prompt);
        ((ViewGroup) prompt.getChildAt(1)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("vdown", service.getStringExtra("slotid"));
        assertEquals(AdCacheBridge.getAd("vdown").getAdKey(), service.getStringExtra("downloadAdKey"));
        assertFalse(screen.isFinishing());
        assertTrue(find(root, NetPromptView.class) == null && find(root, VideoView.class) != null);
        await(() -> hit("click", "vdown&dx=0&dy=0"));
    }
}
