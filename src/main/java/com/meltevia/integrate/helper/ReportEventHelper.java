/*
 * Maps the game's role event codes to the event manager's role-data types and submits a role built
 * from the event's parameters. Callers reach it through the shared instance.
 */
package com.meltevia.integrate.helper;

import com.renlara.sdk.overseas.event.R7AppEventConstants;
import com.renlara.sdk.overseas.event.RDataLogManager;
import com.renlara.sdk.overseas.event.entity.RoleInfoEntity;

import java.util.Map;

/**
 * Hands the game's role events (create role 1040, level up 1042, enter game 1024) to the event
 * manager as role data; other codes are not role data.
 */
public class ReportEventHelper {
    private static final ReportEventHelper INSTANCE = new ReportEventHelper();

    public static ReportEventHelper getInstance() {
        return INSTANCE;
    }

    public void reportEvent(int code, Map<String, Object> params) {
        int type;
        switch (code) {
            case 1040:
                type = R7AppEventConstants.TYPE_CREATE_ROLE;
                break;
            case 1042:
                type = R7AppEventConstants.TYPE_LEVEL_UP;
                break;
            case 1024:
                type = R7AppEventConstants.TYPE_ENTER_GAME;
                break;
            // Unmapped codes return before params is read, so params is never touched for them.
            default:
                return;
        }
        // Each field is copied as text: a missing key becomes an empty string, and a number such
        // as level 12 becomes "12".
        RoleInfoEntity role = new RoleInfoEntity();
        role.userId = text(params.get("thirdUserId"));
        role.roleId = text(params.get("roleId"));
        role.roleName = text(params.get("roleName"));
        role.level = text(params.get("level"));
        role.gameZoneId = text(params.get("gameZoneId"));
        role.gameZoneName = text(params.get("gameZoneName"));
        RDataLogManager.INSTANCE.submitRoleData(type, role, null);
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
