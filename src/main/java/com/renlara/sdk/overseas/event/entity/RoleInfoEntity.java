/*
 * Role fields for events; level is a string, which the level-up ad event name appends.
 */
package com.renlara.sdk.overseas.event.entity;

/**
 * The role an event concerns, and its player.
 */
public class RoleInfoEntity {
    public String userId;
    public String roleId;
    public String roleName;
    public String level;
    public String gameZoneId;
    public String gameZoneName;
}
