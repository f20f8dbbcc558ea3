/*
 * Runs one scripted pass through every ad type as a Robolectric test. It starts the local ad
 * server, makes the package manager report the download provider package, builds HostActivity, and
 * then asks for splash, banner, native and video ads in turn. Progress is judged by the event
 * strings that HostSdk's listener maps record, polled by waitFor, which also advances the main
 * looper so posted work and delays run. Screens and services the plug-in starts are caught as
 * queued intents and built by hand as HostStubActivity or HostService. snap draws each step's
 * screen into a 360 by 640 PNG, and the server's hits are printed last.
 */
package com.veltatra.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.veltatra.client.ads.internals.adviews.video.DownloadTipView;
import com.veltatra.client.ads.internals.adviews.video.NetPromptView;

import com.veltatra.stubs.server.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The example run: the host app starts the plug-in, shows each kind of ad and uses it as a person
 * would, prints what the plug-in sends it, and writes a PNG of each screen into example/out/.
 * Robolectric is the device here; the ad-server stand-in answers on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ExampleRun {
    /**
     * Output folder, relative to the working directory of the test run; run creates it before the
     * first snap writes into it.
     */
    private final File out = new File("example/out");
    private Application app;

    @Test
    public void run() throws Exception {
        AdServer.start();
        out.mkdirs();
        app = RuntimeEnvironment.getApplication();
        // The device's system download provider, which the plug-in looks for before a download.
        PackageInfo provider = new PackageInfo();
        provider.packageName = "com.android.providers.downloads";
        provider.applicationInfo = new ApplicationInfo();
        provider.applicationInfo.packageName = provider.packageName;
        // Once the package is installed on the shadow package manager, lookups by this name
        // succeed for the rest of the run.
        shadowOf(app.getPackageManager()).installPackage(provider);
        // setup() runs create, start and resume, so HostSdk.start in onCreate has run before any
        // show or load call below.
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();

        System.out.println("== splash (3 s) and banner");
        host.showSplash("splash-slot", 3);
        host.showBanner("banner-slot");
        // Listener events are recorded as "name:index:args", so this prefix test waits, for up to
        // 5 s, until both the splash and the banner listener have received index 2.
        waitFor(() -> !HostSdk.events("splash:2").isEmpty() && !HostSdk.events("banner:2").isEmpty(), 5000);
        // The image loader binds the splash image once it has the view's size.
        waitFor(() -> ((ImageView) largestClickableImage(host.splashContainer)).getDrawable() != null, 2000);
        snap(host, "1-splash.png");
        // Waits up to 5 s for the splash listener's index 4, longer than the 3 s countdown passed
        // to showSplash.
        waitFor(() -> !HostSdk.events("splash:4").isEmpty(), 5000);
        snap(host, "2-banner.png");

        System.out.println("== banner click opens the ad page");
        // The banner container may hold several images; the widest one that is shown and clickable
        // is taken.
        View image = largestClickableImage(host.bannerContainer);
        if (image != null) {
            // touch sends a down and an up event, so both the touch listeners and the click
            // listener see it; any activity the click starts is then read from the shadow
            // application's queue.
            touch(image);
            Intent page = shadowOf(app).getNextStartedActivity();
            if (page != null) {
                Activity pageActivity = Robolectric.buildActivity(HostStubActivity.class, page).setup().get();
                // A supplier that is never true makes waitFor idle the main looper for the whole
                // period, here 1 s, so the page can load and lay out.
                waitFor(() -> false, 1000);
                snap(pageActivity, "3-ad-page.png");
                // Back goes to the plug-in through HostStubActivity's map, as index 9.
                pageActivity.onBackPressed();
            }
        }

        System.out.println("== native ads");
        host.loadNative("native-slot");
        waitFor(() -> !HostSdk.events("native:1").isEmpty(), 5000);
        // LAST holds the arguments of the newest native:1 event; the first argument is expected to
        // be a map whose "data" entry is a list of ad maps.
        Object[] result = HostSdk.LAST.get("native:1");
        if (result != null && result[0] instanceof Map) {
            Object data = ((Map<?, ?>) result[0]).get("data");
            if (data instanceof List && !((List<?>) data).isEmpty()) {
                @SuppressWarnings("unchecked")
                Map<Object, Object> ad = (Map<Object, Object>) ((List<?>) data).get(0);
                // Each ad entry is a map the host drives with put(index, args); the value that
                // index 1 returns is printed as the ad's JSON.
                System.out.println("[host] native ad JSON " + ad.put(1, new Object[0]));
                // Index 2 gets the splash container, then index 3 gets the same view plus a map of
                // down and up points (10,20 then 11,21); whatever this starts is read after a 1 s
                // idle.
                ad.put(2, new Object[]{host.splashContainer});
                Map<String, Object> point = new HashMap<>();
                point.put("down_x", 10);
                point.put("down_y", 20);
                point.put("up_x", 11);
                point.put("up_y", 21);
                ad.put(3, new Object[]{host.splashContainer, point});
                waitFor(() -> false, 1000);
                Intent next = shadowOf(app).getNextStartedActivity();
                System.out.println("[host] native click started " + next);
            }
        }

        System.out.println("== rewarded video");
        host.loadVideo("video-slot");
        // getProgress must reach 1 (within 5 s) before attach, and 2 (within 8 s) after it.
        waitFor(() -> host.video.getProgress(host) == 1, 5000);
        host.video.attach(host);
        waitFor(() -> host.video.getProgress(host) == 2, 8000);
        System.out.println("[host] video progress " + host.video.getProgress(host));
        host.video.detach(host);
        // After detach, the video screen the plug-in started is the next intent in the queue.
        Intent videoIntent = shadowOf(app).getNextStartedActivity();
        if (videoIntent != null) {
            Activity screen = Robolectric.buildActivity(HostStubActivity.class, videoIntent).setup().get();
            View root = screen.findViewById(android.R.id.content);
            // find returns the first VideoView in a depth-first walk of the content view.
            VideoView player = find(root, VideoView.class);
            // Robolectric decodes no video: the device's prepared report is given to the player.
            shadowOf(player).getOnPreparedListener().onPrepared(null);
            waitFor(() -> false, 1000);
            snap(screen, "4-video.png");

            System.out.println("== download from the video, through the host's service");
            // Once granted on the shadow application, checks for this permission pass from here
            // on.
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            find(root, DownloadTipView.class).performClick();
            waitFor(() -> false, 300);
            NetPromptView prompt = find(root, NetPromptView.class);
            if (prompt != null) {
                snap(screen, "5-video-download-prompt.png");
                ((ViewGroup) prompt.getChildAt(1)).getChildAt(0).performClick();
                waitFor(() -> false, 300);
            }
            // The download is expected to go through the host's service; the intent that was
            // started is replayed on HostService, and the run then waits up to 8 s for a
            // download_end hit.
            Intent download = shadowOf(app).getNextStartedService();
            if (download != null) {
                // create() runs HostService.onCreate, which forwards to DownloadService2, before
                // startCommand with flags 0 and startId 1.
                Robolectric.buildService(HostService.class, download).create().startCommand(0, 1);
                waitFor(() -> AdServer.hits().toString().contains("/track/download_end"), 8000);
            }

            // ... and the device's end of the video.
            shadowOf(player).getOnCompletionListener().onCompletion(null);
            waitFor(() -> false, 1000);
            snap(screen, "6-video-landing.png");
        }

        System.out.println("== tracking hits the ad server got");
        for (String hit : AdServer.hits()) {
            System.out.println("  " + hit);
        }
    }

    /**
     * Checks done before each round and stops as soon as it holds, or once millis of wall time
     * have passed. Each round sleeps 50 ms of real time and then advances the paused main looper
     * by 50 ms, so 1000 ms gives about 20 rounds of posted work.
     */
    private static void waitFor(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    /**
     * Depth-first search for the widest ImageView that is shown and has a click listener. The view
     * itself is checked first, and a child replaces the current best only when strictly wider, so
     * on equal widths the earlier one wins; the result is null when none match.
     */
    private static View largestClickableImage(View view) {
        View best = null;
        if (view instanceof ImageView && view.isShown() && view.hasOnClickListeners()) {
            best = view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = largestClickableImage(((ViewGroup) view).getChildAt(i));
                if (found != null && (best == null || found.getWidth() > best.getWidth())) {
                    best = found;
                }
            }
        }
        return best;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Sends a down at the view's centre and an up 80 ms later, 1 px down and to the right, in view
     * coordinates: a 300x100 view gets the down at (150,50) and the up at (151,51). It then idles
     * 500 ms so the click's work runs.
     */
    private static void touch(View view) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x + 1, y + 1, 0));
        waitFor(() -> false, 500);
    }

    /**
     * Measures and lays out the decor view at exactly 360x640 px, which matches the mdpi 360dp by
     * 640dp qualifier, draws it into an ARGB bitmap and writes out/name as PNG; PNG is lossless,
     * so the quality of 100 has no effect.
     */
    private void snap(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = 360;
        int h = 640;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(new File(out, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("[host] wrote example/out/" + name);
    }
}
