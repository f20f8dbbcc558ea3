package com.veltatra.client.ads.internals.utils;

import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewIdGenerator {

    private static final AtomicInteger nextViewId = new AtomicInteger(1);

    /**
     * Uses the platform generator above API 17; otherwise a local counter updated with
     * compare-and-set.
     */
    public static int generateViewId() {
        // 自定义生成控件id，避免与系统ID产生冲突。
        int result, newValue;
        if (Build.VERSION.SDK_INT > 17) {
            result = View.generateViewId();
        } else {
            do {
                result = nextViewId.get();
                // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
                newValue = result + 1;
                // Wraps from 0x00FFFFFF back to 1, so ids never reach the aapt range and never
                // become 0.
                if (newValue > 0x00FFFFFF) newValue = 0x00000001; // Roll over to 1
            } while (!nextViewId.compareAndSet(result, newValue));
        }
        return result;
    }
}
