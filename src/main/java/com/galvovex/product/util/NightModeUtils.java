package com.galvovex.product.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Switches a page's root view between the day and the night background.
 */
public class NightModeUtils {

    public static final int DAY_BACKGROUND = Color.WHITE;
    public static final int NIGHT_BACKGROUND = Color.parseColor("#222222");

    public static void applyNightMode(Context context, View view, boolean nightMode) {
        if (view == null) {
            return;
        }
        view.setBackgroundColor(nightMode ? NIGHT_BACKGROUND : DAY_BACKGROUND);
    }
}
