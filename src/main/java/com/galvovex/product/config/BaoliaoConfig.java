package com.galvovex.product.config;

/**
 * Settings of the tip-off (爆料) page: the scrolling notice above the form.
 */
public class BaoliaoConfig {

    private String scrollInfo;

    public BaoliaoConfig(String scrollInfo) {
        this.scrollInfo = scrollInfo;
    }

    public String getScrollInfo() {
        return scrollInfo;
    }
}
