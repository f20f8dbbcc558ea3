package com.veltatra.client.ads.internals.utils;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProcessManagerTest {

    @Test
    public void listIsEmptyWithoutToolbox() {
        // This machine has sh but no toolbox: the command prints nothing on stdout.
        assertTrue(ProcessManager.listProcesses().isEmpty());
    }
}
