package com.galvovex.product.digital.util;

import android.os.SystemClock;

/**
 * Drops a second tap that follows the previous one too closely.
 */
public class ClickUtils {

    private static final long MIN_INTERVAL = 800;
    private static long lastClickTime = 0;

    /** True when this call comes within 800 ms of the last accepted one; otherwise records it. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.uptimeMillis();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
