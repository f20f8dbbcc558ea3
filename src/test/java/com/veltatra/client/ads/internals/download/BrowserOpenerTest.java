/*
 * Checks openUrl against Robolectric's package manager. With one default activity registered for a
 * VIEW intent on the URL, it starts a plain VIEW intent and returns true. With nothing registered,
 * it returns false and starts nothing.
 */
package com.veltatra.client.ads.internals.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrowserOpenerTest {
    private static final String URL = "http://adx.adserver.example/landing";
    private final Application app = RuntimeEnvironment.getApplication();
    private final PackageManager pm = app.getPackageManager();

    @Test
    public void fallsBackToAPlainViewIntent() {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.browser";
        browser.activityInfo.name = "org.browser.Main";
        browser.isDefault = true;
        // This resolve info becomes the only handler of VIEW for this exact URL.
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(URL)), browser);

        assertTrue(new BrowserOpener().openUrl(pm, app, URL));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(URL, started.getDataString());
        // The started intent names no component, so the system chooses the handler rather than the
        // registered browser class being targeted.
        assertNull(started.getComponent());
    }

    @Test
    public void returnsFalseWhenNothingResolves() {
        // Nothing is registered here, because Robolectric rebuilds the package manager for each
        // test.
        assertFalse(new BrowserOpener().openUrl(pm, app, URL));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
