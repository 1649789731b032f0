/*
 * Carries the game's ids, keys and server addresses; InitManagerImpl hands it out, e.g. the appId
 * that every ad event carries.
 */
package com.renlara.sdk.overseas.init.entity;

/**
 * What the game initialises the SDK with: its ids and keys and the server addresses.
 */
public class InitializeEntity {
    public String appId;
    public String appKey;
    public String loginKey;
    public String packageId;
    public String gameUrl;
    /**
     * Used in place of gameUrl when gameUrl's host cannot be looked up.
     */
    public String alternateGameUrl;
}
