package com.galvovex.product.config;

/**
 * The reader's city (for the local column and the weather): the one set in the settings until a
 * location is found.
 */
public class LocationManager {

    private String cityName;

    public LocationManager(String cityName) {
        this.cityName = cityName;
    }

    public String getCityName() {
        return cityName;
    }
}
