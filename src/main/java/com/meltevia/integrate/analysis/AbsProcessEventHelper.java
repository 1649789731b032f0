/*
 * Start-up steps are reported as process events. Each call builds a ProcessBean from the step code
 * and sends it through LogPoints with the current role. enterGame swaps in the player's role and
 * then reports step 49010. Steps tracked after that carry this role, while earlier steps carry
 * whatever LogPoints.transform returns for null.
 */
package com.meltevia.integrate.analysis;

import com.meltevia.integrate.analysis.process.event.StartUpProcessEvent;
import com.meltevia.integrate.bean.RoleParams;
import com.renlara.sdk.data.bean.ProcessBean;
import com.renlara.sdk.data.event.base.EventSource;
import com.renlara.sdk.data.interfaces.IRoleInfo;

import java.util.Map;

/**
 * The game's start-up process events: each code is a step of the process; once the game is
 * entered, later steps carry the role.
 */
public class AbsProcessEventHelper {
    private static final String GROUP = "abstract_startup";
    /**
     * The step reported when a role enters the game.
     */
    static final int ENTER_GAME_CODE = 49010;

    private static IRoleInfo sRoleInfo = LogPoints.transform(null);

    public static void trackProcessEvent(int code) {
        trackProcessEvent(code, null);
    }

    public static void trackProcessEvent(int code, Map<String, Object> extra) {
        // For code 49010 the name is "abstract_49010" and the description is "start-up step
        // 49010".
        ProcessBean bean = new ProcessBean(code, "abstract_" + code, GROUP, "start-up step " + code);
        LogPoints.trackDataEvent(new StartUpProcessEvent(EventSource.ABSTRACT, bean, sRoleInfo, extra));
    }

    public static void enterGame(RoleParams roleParams) {
        sRoleInfo = LogPoints.transform(roleParams);
        trackProcessEvent(ENTER_GAME_CODE);
    }
}
