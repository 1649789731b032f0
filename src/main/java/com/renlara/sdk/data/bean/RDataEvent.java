/*
 * Carries the final event name and property map from BaseDataEvent.transform to RData.trackEvent.
 * The map is kept by reference, not copied. A null map is allowed, and RData then sends the
 * presets only.
 */
package com.renlara.sdk.data.bean;

import java.util.Map;

/**
 * An event as RData sends it: its name and its custom properties.
 */
public class RDataEvent {
    private final String eventName;
    private final Map<String, Object> params;

    public RDataEvent(String eventName, Map<String, Object> params) {
        this.eventName = eventName;
        this.params = params;
    }

    public String getEventName() {
        return eventName;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
