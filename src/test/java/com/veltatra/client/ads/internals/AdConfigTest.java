/*
 * Robolectric tests of the AdConfig singleton: reading the host's init map, starting the host's
 * permission activity, and loading close-button art from a plugin jar. Every test changes the one
 * shared instance, so tearDown reinitializes it from HostSdk's default map with no dex path and
 * puts closeShow back to true, while setUp clears PermissionHelper's static state so one test's
 * request cannot hold back the next.
 */
package com.veltatra.client.ads.internals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;

import com.veltatra.client.ads.internals.utils.PermissionHelper;
import com.veltatra.example.HostPermissionActivity;
import com.veltatra.example.HostSdk;
import com.veltatra.example.HostStubActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {
    private final AdConfig config = AdConfig.getInstance();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // PermissionHelper is a singleton with a 2-second request window: start it afresh.
        Field f = PermissionHelper.class.getDeclaredField("instance");
        // Both fields are static, hence the null target in set.
        f.setAccessible(true);
        f.set(null, null);
        f = PermissionHelper.class.getDeclaredField("lastRequestTime");
        f.setAccessible(true);
        f.set(null, 0L);
    }

    @After
    public void tearDown() {
        // closeShow is restored on its own line as well as through the default map.
        config.initFromMap(HostSdk.config(null), true);
        config.closeShow = true;
    }

    @Test
    public void initReadsTheMapAndFailsOnAWrongType() {
        Map<String, Object> map = HostSdk.config("/data/plugin.jar");
        map.put("wpUserId", "user1");
        map.put("closeShow", Boolean.FALSE);
        assertTrue(config.initFromMap(map, true));
        assertEquals("/data/plugin.jar", config.dexPath);
        assertEquals(HostStubActivity.class, config.activityClass);
        assertEquals("user1", config.wpUserId);
        assertFalse(config.closeShow);

        map.put("wpUserId", 42);
        // An Integer where a String is expected makes initFromMap return false, and wpUserId keeps
        // its earlier value "user1".
        assertFalse(config.initFromMap(map, true));
        assertEquals("user1", config.wpUserId);
    }

    @Test
    public void permissionRequestStartsTheHostActivityOnlyWhenItIsGiven() {
        config.activityPermissionClass = null;
        // Level 23 is the first with runtime permissions, so this call goes on to request them.
        config.setTargetSdkVersion(23, app);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("RequestPermissionActivity is null",
                ShadowLog.getLogsForTag("AdSdk").get(ShadowLog.getLogsForTag("AdSdk").size() - 1).msg);

        config.activityPermissionClass = HostPermissionActivity.class;
        // A permission already granted is left out of the request, while ungranted
        // WRITE_EXTERNAL_STORAGE is asked for.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        config.setTargetSdkVersion(23, app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(HostPermissionActivity.class.getName(), intent.getComponent().getClassName());
        List<String> asked = Arrays.asList(intent.getStringArrayExtra("permissions"));
        assertTrue(asked.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertFalse(asked.contains(Manifest.permission.READ_PHONE_STATE));
    }

    /**
     * Native graphics mode makes Robolectric decode real pixels, which the getPixel check needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void closeArtIsReadFromThePluginJar() throws Exception {
        // Builds a temporary jar holding the close art under assets/, the place loadCloseButton
        // reads from through dexPath.
        File jar = File.createTempFile("plugin", ".jar");
        jar.deleteOnExit();
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new JarEntry("assets/afk_ctrl_circle_close.png"));
            Files.copy(Paths.get("src/main/resources/assets/afk_ctrl_circle_close.png"), out);
        }
        config.dexPath = jar.getPath();
        // Cleared so the assertions below can only pass if loadCloseButton really loads the
        // bitmap.
        config.closeButtonBitmap = null;
        config.loadCloseButton(app);
        assertEquals(48, config.closeButtonBitmap.getWidth());
        // (24, 24) is the centre of the 48-pixel art, so its colour shows the real image was
        // decoded.
        assertEquals(Color.rgb(0xE5, 0x39, 0x35), config.closeButtonBitmap.getPixel(24, 24));
        // the stream's close also closes the archive
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                // No descriptor left open by the process may still point at the jar; a link that
                // vanishes while being read throws IOException and is skipped.
                assertNotEquals(jar.toPath(), Files.readSymbolicLink(fd.toPath()));
            } catch (IOException closedMeanwhile) {
            }
        }
    }
}
