package com.galvovex.product.digital.helper;

import android.os.SystemClock;

/**
 * Drops taps that follow the previous one too closely.
 */
public class ClickGuard {

    private static final long MIN_INTERVAL = 500;
    private static long lastClickTime = 0;

    /** True when this call comes within 500 ms of the last accepted one; otherwise records it. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.uptimeMillis();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
