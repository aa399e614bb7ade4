package com.galvovex.product.config;

/**
 * Home screen settings: toolbarStyle 0 plain title bar, 1 bar in the theme colour.
 */
public class HomeConfig {

    public int toolbarStyle;

    public HomeConfig(int toolbarStyle) {
        this.toolbarStyle = toolbarStyle;
    }
}
