/*
 * Carries the ad unit id that AdHelper passes to the ad network when loading.
 */
package com.meltevia.integrate.bean;

/**
 * Which ad the game asks for.
 */
public class AdConfig {
    private String adUnitId;

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
