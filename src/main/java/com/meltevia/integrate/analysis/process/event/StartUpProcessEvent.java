/*
 * A process event for start-up steps: it passes the source, step, role and extra params straight
 * to ProcessEvent and only fixes the text that getEventDescribe returns.
 */
package com.meltevia.integrate.analysis.process.event;

import com.renlara.sdk.data.bean.ProcessBean;
import com.renlara.sdk.data.event.ProcessEvent;
import com.renlara.sdk.data.event.base.EventSource;
import com.renlara.sdk.data.interfaces.IRoleInfo;

import java.util.Map;

/**
 * A step of the game's start-up process (init, login, entering the game).
 */
public class StartUpProcessEvent extends ProcessEvent {

    public StartUpProcessEvent(EventSource eventSource, ProcessBean processBean, IRoleInfo roleInfo, Map<String, Object> params) {
        super(eventSource, processBean, roleInfo, params);
    }

    @Override
    public String getEventDescribe() {
        return "start-up process";
    }
}
