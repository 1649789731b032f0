/*
 * Maps each SDK ad event name to the name the attribution service receives.
 */
package com.renlara.sdk.overseas.event.entity;

import java.util.Map;

/**
 * The event configuration: the ad-attribution service's name for each of the SDK's ad events.
 */
public class EventConfigEntity {
    public Map<String, String> adEvents;
}
