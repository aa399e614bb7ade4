package com.galvovex.product.util;

import android.content.Context;
import android.view.View;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.config.ThemeConfig;

/**
 * Paints theme-coloured bars (title bars, drawer header) in the site's theme colour, or gray in
 * gray mode, when the theme changes.
 */
public class ThemeHelper {

    /**
     * Sets the view's background to the colour ("#RRGGBB"); a blank colour takes the site's theme
     * colour; gray mode (appConfig turnGray == 1) paints it gray.
     */
    public static void applyThemeColor(Context context, View view, String color) {
        if (view == null) {
            return;
        }
        int background = isGrayMode() ? DrawableUtils.GRAY_COLOR
                : DrawableUtils.parseColor(color, DrawableUtils.getThemeColor());
        view.setBackgroundColor(background);
    }

    /** Paints the view with the theme value ("#RRGGBB") the application holds. */
    public static void apply(Context context, View view, String themeValue) {
        applyThemeColor(context, view, themeValue);
    }

    /** Paints the view with the theme configuration's colour. */
    public static void applyTheme(Context context, View view, ThemeConfig themeConfig) {
        applyThemeColor(context, view, themeConfig == null ? null : themeConfig.getThemeColor());
    }

    /** True when the site's settings turn the app gray. */
    public static boolean isGrayMode() {
        ReaderApplication app = ReaderApplication.getInstance();
        return app != null && app.appConfig != null && app.appConfig.getTurnGray() == 1;
    }
}
