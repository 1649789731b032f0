/*
 * Gives an event's role id and the game zone that role belongs to.
 */
package com.renlara.sdk.data.interfaces;

/**
 * The game role an event concerns.
 */
public interface IRoleInfo {
    String getRoleId();

    String getGameZoneId();
}
