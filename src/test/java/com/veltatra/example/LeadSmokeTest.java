package com.veltatra.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.veltatra.stubs.server.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LeadSmokeTest {
    @Test
    public void banner() throws Exception {
        AdServer.start();
        HostActivity a = Robolectric.buildActivity(HostActivity.class).setup().get();
        a.showBanner("slot1");
        for (int i = 0; i < 50; i++) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle(); }
        System.out.println("EVENTS " + HostSdk.EVENTS);
        System.out.println("HITS " + AdServer.hits());
    }
}
