/*
 * Gives RDataLogManager.init the attribution app key and debug switch.
 */
package com.renlara.sdk.overseas.entity;

/**
 * The ad-attribution service's settings.
 */
public class AdvertisementEntity {
    public String appKey;
    public boolean debug;
}
