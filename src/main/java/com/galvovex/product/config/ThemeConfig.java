package com.galvovex.product.config;

/**
 * The site's theme: its colour as "#RRGGBB".
 */
public class ThemeConfig {

    private String themeColor;

    public ThemeConfig(String themeColor) {
        this.themeColor = themeColor;
    }

    public String getThemeColor() {
        return themeColor;
    }
}
