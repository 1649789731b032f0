/*
 * Read-only role data filled from JSON. AbsProcessEventHelper.enterGame hands it to
 * LogPoints.transform, and SubmitExtraDataParams.parse builds one from the engine's text. The
 * level is kept as text.
 */
package com.meltevia.integrate.bean;

/**
 * The game's role, as the engine's JSON gives it.
 */
public class RoleParams {
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }
}
