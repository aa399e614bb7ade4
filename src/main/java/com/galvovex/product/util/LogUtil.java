package com.galvovex.product.util;

import android.util.Log;

/**
 * Logging for the app's own messages; off in release builds.
 */
public class LogUtil {

    public static boolean enabled = true;

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    /** The debug message under the name some screens use. */
    public static void log(String tag, String msg) {
        d(tag, msg);
    }
}
