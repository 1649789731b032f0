/*
 * Turns a PageBean into an RData event. BaseDataEvent.transform fills the common keys, calls
 * putFields to add the page's name and description, and then lets the extra params override them.
 * The name is EventConst.EventKey.KEY_SDK_PAGE and the description is "page view". A null pageBean
 * throws NullPointerException only inside transform.
 */
package com.renlara.sdk.data.event;

import com.renlara.sdk.data.bean.PageBean;
import com.renlara.sdk.data.config.EventConst;
import com.renlara.sdk.data.config.RDataKey;
import com.renlara.sdk.data.event.base.BaseDataEvent;
import com.renlara.sdk.data.event.base.EventSource;
import com.renlara.sdk.data.interfaces.IRoleInfo;

import java.util.Map;

/**
 * A page view.
 */
public class PageViewEvent extends BaseDataEvent {
    private final PageBean pageBean;

    public PageViewEvent(EventSource eventSource, PageBean pageBean, IRoleInfo roleInfo, Map<String, Object> params) {
        super(eventSource, roleInfo, params);
        this.pageBean = pageBean;
    }

    @Override
    public String getEventName() {
        return EventConst.EventKey.KEY_SDK_PAGE;
    }

    @Override
    public String getEventDescribe() {
        return "page view";
    }

    @Override
    protected void putFields(Map<String, Object> properties) {
        properties.put(RDataKey.PAGE_NAME, pageBean.getPageName());
        properties.put(RDataKey.PAGE_DESCRIPTION, pageBean.getPageDescription());
    }
}
