package com.veltatra.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.veltatra.stubs.server.AdServer;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.Callable;

/** A test against the ad-server stand-in with a fresh host activity and cleared host events. */
public abstract class HostTest {
    protected HostActivity host;

    @Before
    public void setUpHost() throws Exception {
        // Starts the server once per JVM. Its hits are not cleared between tests, so tests tell
        // theirs apart by slot name.
        AdServer.start();
        HostSdk.EVENTS.clear();
        HostSdk.LAST.clear();
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    /** Polls up to 100 x 50 ms, idling the main looper, then asserts done. */
    protected static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            // idleFor moves the looper clock on by 50 ms, so delayed posts run as well.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Fails if the condition is still false after the last poll.
        assertTrue(done.call());
    }

    /** How many ad-server hits contain every part. */
    protected static int hits(String... parts) {
        int n = 0;
        for (String hit : AdServer.hits()) {
            boolean all = true;
            for (String part : parts) {
                all &= hit.contains(part);
            }
            n += all ? 1 : 0;
        }
        return n;
    }
}
