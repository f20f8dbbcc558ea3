/*
 * Tests what a click on an ad does. A plain ad opens a page that loads its landing URL. A download
 * ad starts the host's download service with the ad's data, or a permission screen when storage is
 * denied. A second click within 500 ms is dropped. The helpers find and ad are public static and
 * also imported by the video screen tests.
 */
package com.veltatra.client.ads.internals.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.veltatra.client.ads.internals.bid.AdResponse;
import com.veltatra.client.ads.internals.config.AdConstants;
import com.veltatra.client.ads.internals.entity.AdBeanNormal;
import com.veltatra.example.HostPermissionActivity;
import com.veltatra.example.HostService;
import com.veltatra.example.HostSdk;
import com.veltatra.example.HostStubActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdResourceHelperTest {
    public static final String LANDING = "http://adx.adserver.example/landing";
    Application app;

    @Before
    public void setUp() throws InterruptedException {
        app = RuntimeEnvironment.getApplication();
        // Storage is granted by default for every test; the denial test revokes it itself.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HostSdk.start(app);
        // Drops any activity intents queued while the SDK started, so getNextStartedActivity sees
        // only the ones the click causes.
        shadowOf(app).clearNextStartedActivities();
        Thread.sleep(510); // the debounce reads the wall clock: past the previous test's click
    }

    /**
     * Depth-first search that returns the first view of the type. The view itself is checked
     * first, then its children in index order, each searched fully before the next sibling. A view
     * that is not a ViewGroup skips the loop. The result is null when nothing matches. For
     * example, a root FrameLayout holding a LinearLayout (with a WebView inside) followed by a
     * second WebView gives the nested WebView.
     */
    public static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Builds a minimal fresh response on each call, so tests can compare against a new copy. The
     * flag picks between the landing-page path and the download path.
     */
    public static AdResponse ad(boolean download) {
        AdResponse ad = new AdResponse();
        ad.adKey = "ad1";
        ad.landingUrl = LANDING;
        ad.isDownload = download;
        ad.fileDownloadUrl = "http://apk-bucket.example/apk/app.apk";
        // The click tracks go into a mutable ArrayList holding one URL; the download test compares
        // them with the bean's list.
        ad.clickTracks = new ArrayList<>(Collections.singletonList("http://adx.adserver.example/track/click?id=ad1"));
        return ad;
    }

    @Test
    public void plainClickOpensAdPageOnLandingUrl() {
        AdResourceHelper.performClick(app, ad(false), null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(HostStubActivity.class.getName(), intent.getComponent().getClassName());
        HostStubActivity page = Robolectric.buildActivity(HostStubActivity.class, intent).setup().get();
        // The page's WebView is searched for from the decor view, so its place in the layout does
        // not matter.
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        assertEquals(LANDING, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void secondClickWithin500msIsDropped() {
        AdResourceHelper.performClick(app, ad(false), null);
        AdResourceHelper.performClick(app, ad(false), null);
        // Two back-to-back clicks start only one activity; the second getNextStartedActivity finds
        // nothing queued.
        assertNotNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void downloadAdStartsHostServiceWithItsExtras() {
        AdResourceHelper.performClick(app, ad(true), null);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(HostService.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://apk-bucket.example/apk/app.apk", intent.getStringExtra("downloadUrl"));
        assertEquals("ad1", intent.getStringExtra("downloadAdKey"));
        assertTrue(intent.getBooleanExtra("normal", false));
        Bundle bundle = intent.getBundleExtra(AdConstants.EXTRA_BUNDLE);
        AdBeanNormal bean = bundle.getParcelable("addata"); // the key DownloadService2 reads
        // The parcelled bean carries the ad's click tracks, compared here with a freshly built ad.
        assertEquals(ad(true).clickTracks, bean.clickTrackUrls);
    }

    @Test
    public void downloadWithoutStoragePermissionAsksForItInstead() {
        // This denial overrides the grant from setUp for this test only.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AdResourceHelper.performClick(app, ad(true), null);
        assertNull(shadowOf(app).getNextStartedService());
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(HostPermissionActivity.class.getName(), ask.getComponent().getClassName());
    }
}
