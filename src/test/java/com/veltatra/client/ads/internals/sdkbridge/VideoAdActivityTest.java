/*
 * Runs video ads end to end against the local AdServer. Each test loads and shows a slot's video
 * through the host activity and builds the screen the host started. It then fires the VideoView's
 * listeners by hand and waits for the matching tracking hits. Each test uses its own slot name,
 * which appears as slot= in the tracking URLs. Counting hits filtered by that name therefore
 * ignores requests left by the other tests.
 */
package com.veltatra.client.ads.internals.sdkbridge;

import static com.veltatra.client.ads.internals.utils.AdResourceHelperTest.find;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.VideoView;

import com.veltatra.client.ads.internals.adviews.video.CloseVideoPromptView;
import com.veltatra.client.ads.internals.adviews.video.CloseView;
import com.veltatra.client.ads.internals.adviews.video.DownloadInfoPageView;
import com.veltatra.client.ads.internals.adviews.video.DownloadTipView;
import com.veltatra.client.ads.internals.adviews.video.LandingPageView;
import com.veltatra.client.ads.internals.adviews.video.NetPromptView;
import com.veltatra.example.HostStubActivity;
import com.veltatra.example.HostTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class VideoAdActivityTest extends HostTest {
    /** Loads and caches the slot's video ad, shows it and launches the screen the host was asked for. */
    private HostStubActivity show(String slot) throws Exception {
        host.loadVideo(slot);
        // Loading runs in the background, so progress is polled through await, which idles the
        // main looper between checks. The screen is only started after attach brings the next
        // progress value.
        await(() -> host.video.getProgress(host) == 1);
        host.video.attach(host);
        await(() -> host.video.getProgress(host) == 2);
        host.video.detach(host);
        // Under Robolectric the started activity is only recorded. The screen is built from that
        // intent, and setup() runs it through to resumed.
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(HostStubActivity.class, intent).setup().get();
    }

    @Test
    public void completionSendsPlayEndAndShowsTheLandingPageAndReplayRewardsOnce() throws Exception {
        HostStubActivity screen = show("vend");
        View root = screen.findViewById(android.R.id.content);
        // Waits until playback has been reported as started before the end of the video is
        // simulated.
        await(() -> hits("/track/play_start?", "slot=vend") > 0);
        // the device reports the end of the video
        shadowOf(find(root, VideoView.class)).getOnCompletionListener().onCompletion(null);
        await(() -> hits("/track/play_end?", "slot=vend") > 0);
        LandingPageView landing = find(root, LandingPageView.class);
        assertEquals(View.VISIBLE, landing.getVisibility());
        // Once the video ends, no VideoView is left in the screen's tree, so find returns null.
        assertNull(find(root, VideoView.class));
        assertTrue(shadowOf(landing.getLandingWebView()).getLastLoadDataWithBaseURL().data.contains("Stand-in ad"));
        // pages with the script bridge load no plain-HTTP parts into a secure page
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, landing.getLandingWebView().getSettings().getMixedContentMode());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                find(find(root, DownloadInfoPageView.class), WebView.class).getSettings().getMixedContentMode());
        // Completion swaps in the landing page but leaves the screen open.
        assertFalse(screen.isFinishing());

        landing.getChildAt(2).performClick(); // replay
        // Runs the work the replay click queued on the main looper, so that a new VideoView exists
        // before its completion listener is read.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(find(root, VideoView.class)).getOnCompletionListener().onCompletion(null);
        await(() -> hits("/track/play_end?", "slot=vend") == 2);
        Thread.sleep(300); // a second impression would be sent with the play end
        // Replay plays to the end a second time (two play_end hits) but must not send a second
        // impression.
        assertEquals(1, hits("/track/imp?", "slot=vend"));
    }

    @Test
    public void closingTheVideoSendsPlayCloseAndFinishes() throws Exception {
        HostStubActivity screen = show("vclose");
        View root = screen.findViewById(android.R.id.content);
        // Reports the video prepared and drains the main looper before the close control in
        // CloseView is used.
        shadowOf(find(root, VideoView.class)).getOnPreparedListener().onPrepared(null);
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) find(root, CloseView.class)).getChildAt(1).performClick();
        CloseVideoPromptView prompt = find(root, CloseVideoPromptView.class);
        ((ViewGroup) prompt.getChildAt(1)).getChildAt(0).performClick();
        await(() -> screen.isFinishing() && hits("/track/play_close?", "slot=vclose") > 0);
        // After closing, the slot's cache holds no ad.
        assertEquals(0, AdCacheBridge.getAdCount("vclose"));
    }

    @Test
    public void downloadFromThePlayingVideoAsksOffWifiThenDownloadsAndKeepsPlaying() throws Exception {
        HostStubActivity screen = show("vdown");
        // Without storage permission a download starts the permission screen instead of the
        // service, so the permission is granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View root = screen.findViewById(android.R.id.content);
        // The tap does not download at once; a NetPromptView has to appear first.
        find(root, DownloadTipView.class).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NetPromptView prompt = find(root, NetPromptView.class);
        assertNotNull(prompt);
        ((ViewGroup) prompt.getChildAt(1)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The download service gets the slot id and the key of the ad that is still cached for
        // that slot.
        assertEquals("vdown", service.getStringExtra("slotid"));
        assertEquals(AdCacheBridge.getAd("vdown").getAdKey(), service.getStringExtra("downloadAdKey"));
        assertFalse(screen.isFinishing());
        // Confirming removes the prompt and leaves the video in place, and the screen stays open.
        assertTrue(find(root, NetPromptView.class) == null && find(root, VideoView.class) != null);
        // The server's click URL carries the down-point macros, and this path fills them with 0.
        await(() -> hits("/track/click?", "slot=vdown&dx=0&dy=0") > 0);
    }
}
