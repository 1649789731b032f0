/*
 * Turns a ProcessBean into an RData funnel event. BaseDataEvent.transform fills the common keys,
 * calls putFields to add all five process fields, and then applies the extra params over them. The
 * name is EventConst.EventKey.KEY_SDK_FUNNEL and the description is "process". getProcessNode
 * gives a short label for the same step, and a null processBean throws only when transform or
 * getProcessNode runs.
 */
package com.renlara.sdk.data.event;

import com.renlara.sdk.data.bean.ProcessBean;
import com.renlara.sdk.data.config.EventConst;
import com.renlara.sdk.data.config.RDataKey;
import com.renlara.sdk.data.event.base.BaseDataEvent;
import com.renlara.sdk.data.event.base.EventSource;
import com.renlara.sdk.data.interfaces.IRoleInfo;

import java.util.Map;

/**
 * A step of a process (funnel event).
 */
public class ProcessEvent extends BaseDataEvent {
    private final ProcessBean processBean;

    public ProcessEvent(EventSource eventSource, ProcessBean processBean, IRoleInfo roleInfo, Map<String, Object> params) {
        super(eventSource, roleInfo, params);
        this.processBean = processBean;
    }

    @Override
    public String getEventName() {
        return EventConst.EventKey.KEY_SDK_FUNNEL;
    }

    @Override
    public String getEventDescribe() {
        return "process";
    }

    public String getProcessNode() {
        // Joins code and name with a colon, so 9000 and init_start give "9000:init_start" and a
        // null name gives "9000:null".
        return processBean.getProcessCode() + ":" + processBean.getProcessName();
    }

    @Override
    protected void putFields(Map<String, Object> properties) {
        properties.put(RDataKey.PROCESS_CODE, processBean.getProcessCode());
        properties.put(RDataKey.PROCESS_NAME, processBean.getProcessName());
        properties.put(RDataKey.PROCESS_GROUP, processBean.getProcessGroup());
        // processType is null for beans built with the four-argument constructor.
        properties.put(RDataKey.PROCESS_TYPE, processBean.getProcessType());
        properties.put(RDataKey.PROCESS_DESCRIPTION, processBean.getProcessDescription());
    }
}
