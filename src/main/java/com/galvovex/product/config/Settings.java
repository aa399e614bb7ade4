package com.galvovex.product.config;

/**
 * The reader's image settings and the theme colour. Three generations of screens read the same two
 * facts under different names, all assigned together:
 * saveDataMode = noImageMode = wifiOnly (the reader wants pictures on Wi-Fi only), and
 * loadImagesAllowed = loadImages = wifiConnected (pictures may load now: the device is on Wi-Fi).
 */
public class Settings {

    private String themeColor;

    public boolean saveDataMode;
    public boolean noImageMode;
    public boolean wifiOnly;

    public boolean loadImagesAllowed;
    public boolean loadImages;
    public boolean wifiConnected;

    public Settings(String themeColor, boolean wifiOnly, boolean wifiConnected) {
        this.themeColor = themeColor;
        setWifiOnly(wifiOnly);
        setWifiConnected(wifiConnected);
    }

    public String getThemeColor() {
        return themeColor;
    }

    public void setWifiOnly(boolean wifiOnly) {
        this.saveDataMode = wifiOnly;
        this.noImageMode = wifiOnly;
        this.wifiOnly = wifiOnly;
    }

    public void setWifiConnected(boolean wifiConnected) {
        this.loadImagesAllowed = wifiConnected;
        this.loadImages = wifiConnected;
        this.wifiConnected = wifiConnected;
    }
}
