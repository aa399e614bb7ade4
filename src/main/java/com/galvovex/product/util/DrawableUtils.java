package com.galvovex.product.util;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.graphics.drawable.DrawableCompat;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.ReaderApplication;

/**
 * Drawables and colour filters built in code: rounded backgrounds in the theme colour, the gray
 * filter of gray mode and the dimming filter of night mode.
 */
public class DrawableUtils {

    /** The theme colour when the site's settings give none. */
    public static final String DEFAULT_THEME_COLOR = "#D24844";
    /** The colour icons take in gray mode. */
    public static final int GRAY_COLOR = Color.parseColor("#999999");

    /**
     * A rectangle filled with fillColor, with a stroke of strokeWidth px in strokeColor (dashed
     * when dashWidth > 0) and corners of cornerRadius px.
     */
    public static Drawable createDrawable(int fillColor, int strokeColor, int strokeWidth,
                                          float dashWidth, float dashGap, float cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(fillColor);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor, dashWidth, dashGap);
        }
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }

    /** The same rounded rectangle under the name some screens use. */
    public static Drawable createRoundDrawable(int fillColor, int strokeColor, int strokeWidth,
                                               float dashWidth, float dashGap, float cornerRadius) {
        return createDrawable(fillColor, strokeColor, strokeWidth, dashWidth, dashGap, cornerRadius);
    }

    /** The same rounded rectangle under the name some screens use. */
    public static Drawable createShapeDrawable(int fillColor, int strokeColor, int strokeWidth,
                                               float dashWidth, float dashGap, float cornerRadius) {
        return createDrawable(fillColor, strokeColor, strokeWidth, dashWidth, dashGap, cornerRadius);
    }

    /** A copy of the drawable tinted with the colour. */
    public static Drawable tint(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    /** A filter that removes all colour (gray mode). */
    public static ColorFilter getGrayColorFilter() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        return new ColorMatrixColorFilter(matrix);
    }

    /** The gray-mode filter under the name some screens use. */
    public static ColorFilter getGrayFilter() {
        return getGrayColorFilter();
    }

    /** The filter icons take when the app is in gray mode. */
    public static ColorFilter getColorFilter() {
        return getGrayColorFilter();
    }

    /** The filter for icons drawn in gray (gray mode, or a state that is switched off). */
    public static ColorFilter getFilterColor() {
        return new PorterDuffColorFilter(GRAY_COLOR, PorterDuff.Mode.SRC_IN);
    }

    /** Night mode: dims the picture to about half its brightness. */
    public static ColorFilter getNightColorFilter() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(0.5f, 0.5f, 0.5f, 1f);
        return new ColorMatrixColorFilter(matrix);
    }

    /** The site's theme colour (settings), the default red when it has none. */
    public static int getThemeColor() {
        String color = null;
        ReaderApplication app = ReaderApplication.getInstance();
        if (app != null) {
            color = themeColorOf(app);
        }
        return parseColor(color, Color.parseColor(DEFAULT_THEME_COLOR));
    }

    /** The colour text, or the fallback when it is blank or not a colour. */
    public static int parseColor(String color, int fallback) {
        if (StringUtils.isBlank(color)) {
            return fallback;
        }
        try {
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    private static String themeColorOf(ReaderApplication app) {
        if (app.themeConfig != null && !StringUtils.isBlank(app.themeConfig.getThemeColor())) {
            return app.themeConfig.getThemeColor();
        }
        return app.appConfig == null ? null : app.appConfig.getThemeColor();
    }
}
