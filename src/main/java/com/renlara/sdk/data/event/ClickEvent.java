/*
 * Turns a ClickBean into an RData event. BaseDataEvent.transform fills the common keys, calls
 * putFields to add the click's name and description, and then lets the extra params override them.
 * The name is EventConst.EventKey.KEY_SDK_CLICK and the description is "click". A null clickBean
 * throws NullPointerException only when transform runs, not at construction.
 */
package com.renlara.sdk.data.event;

import com.renlara.sdk.data.bean.ClickBean;
import com.renlara.sdk.data.config.EventConst;
import com.renlara.sdk.data.config.RDataKey;
import com.renlara.sdk.data.event.base.BaseDataEvent;
import com.renlara.sdk.data.event.base.EventSource;
import com.renlara.sdk.data.interfaces.IRoleInfo;

import java.util.Map;

/**
 * A click.
 */
public class ClickEvent extends BaseDataEvent {
    private final ClickBean clickBean;

    public ClickEvent(EventSource eventSource, ClickBean clickBean, IRoleInfo roleInfo, Map<String, Object> params) {
        super(eventSource, roleInfo, params);
        this.clickBean = clickBean;
    }

    @Override
    public String getEventName() {
        return EventConst.EventKey.KEY_SDK_CLICK;
    }

    @Override
    public String getEventDescribe() {
        return "click";
    }

    @Override
    protected void putFields(Map<String, Object> properties) {
        properties.put(RDataKey.CLICK_NAME, clickBean.getClickName());
        properties.put(RDataKey.CLICK_DESCRIPTION, clickBean.getClickDescription());
    }
}
