package com.galvovex.product.config;

/**
 * Member centre settings. headImageSwitch (also named restrictHead) tells whether the head image
 * is governed by showHeadImage; when it is off the member's head image is always shown.
 */
public class MemberConfig {

    public boolean headImageSwitch;
    public boolean restrictHead;
    public boolean showHeadImage;

    public MemberConfig(boolean headImageSwitch, boolean showHeadImage) {
        this.headImageSwitch = headImageSwitch;
        this.restrictHead = headImageSwitch;
        this.showHeadImage = showHeadImage;
    }
}
