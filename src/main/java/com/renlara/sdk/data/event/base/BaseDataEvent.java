/*
 * Shared base of ClickEvent, PageViewEvent and ProcessEvent. Subclasses name the event and add
 * their fields, and transform assembles the properties in a fixed order. The common keys go first,
 * then putFields, then params, and each step overwrites the earlier ones on a shared key. In
 * RData.trackEvent these properties then override the presets with the same names.
 */
package com.renlara.sdk.data.event.base;

import com.renlara.sdk.data.bean.RDataEvent;
import com.renlara.sdk.data.config.RDataKey;
import com.renlara.sdk.data.interfaces.IRoleInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * An event with its source, role and extra parameters; transform() turns it into the RDataEvent that
 * RData sends. The extra parameters come last, so they may replace the event's own keys.
 */
public abstract class BaseDataEvent {
    private final EventSource eventSource;
    private final IRoleInfo roleInfo;
    private final Map<String, Object> params;

    protected BaseDataEvent(EventSource eventSource, IRoleInfo roleInfo, Map<String, Object> params) {
        this.eventSource = eventSource;
        this.roleInfo = roleInfo;
        this.params = params;
    }

    public abstract String getEventName();

    public abstract String getEventDescribe();

    /**
     * Puts the event's own fields.
     */
    protected abstract void putFields(Map<String, Object> properties);

    public RDataEvent transform() {
        Map<String, Object> properties = new HashMap<>();
        // A missing source or role gives empty strings instead of absent keys, so these four keys
        // are always present.
        properties.put(RDataKey.EVENT_SOURCE, eventSource == null ? "" : eventSource.getValue());
        properties.put(RDataKey.EVENT_DESCRIPTION, getEventDescribe());
        properties.put(RDataKey.ROLE_ID, roleInfo == null ? "" : roleInfo.getRoleId());
        properties.put(RDataKey.GAME_ZONE_ID, roleInfo == null ? "" : roleInfo.getGameZoneId());
        // putFields may overwrite the common keys above, for example by writing EVENT_DESCRIPTION.
        putFields(properties);
        if (params != null) {
            // putAll only adds or replaces keys, so params can change a common value but never
            // remove the key.
            properties.putAll(params);
        }
        // Each call builds a new map, so every transform gives an independent RDataEvent.
        return new RDataEvent(getEventName(), properties);
    }
}
