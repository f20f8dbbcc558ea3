/*
 * Checks ProcessManager's listing on a machine without toolbox and its parsing of one process line
 * with a size above the int range.
 */
package com.veltatra.client.ads.internals.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class ProcessManagerTest {

    @Test
    public void listIsEmptyWithoutToolbox() {
        // This machine has sh but no toolbox: the command prints nothing on stdout.
        assertTrue(ProcessManager.listProcesses().isEmpty());
    }

    @Test
    public void sizesOf2GiBAndMoreStayPositive() {
        // The fourth field, 2500000, comes out multiplied by 1024: 2500000 × 1024 = 2560000000.
        // That is above Integer.MAX_VALUE (2147483647), so it stays positive only as a long. The
        // name is the field just before the bracketed part.
        ProcessManager.Process p = ReflectionHelpers.callConstructor(ProcessManager.Process.class, ClassParameter.from(String.class,
                "u0_a12 1234 1 2500000 40000 0 20 0 0 0 ffffffff 00000000 S tag com.example (u:12, s:3)"));
        assertEquals(2560000000L, p.virtualSize);
        assertEquals("com.example", p.name);
    }
}
