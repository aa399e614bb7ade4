package com.galvovex.product.home.bean;

/**
 * Posted when the day/night mode changes; listeners re-apply their colours.
 */
public class NightMessage {

    public boolean isNight;

    public NightMessage() {
    }

    public NightMessage(boolean isNight) {
        this.isNight = isNight;
    }
}
