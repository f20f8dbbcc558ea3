/*
 * Copies a Long list into a primitive long array, keeping order and length.
 */
package com.veltatra.client.ads.internals.utils;

import java.util.List;

public class LongArrayUtils {

    public static long[] toLongArray(List<Long> list) {
        long[] array = new long[list.size()];
        for (int i = 0; i < array.length; i++) {
            // Unboxing throws NullPointerException on a null element.
            array[i] = list.get(i);
        }
        return array;
    }
}
