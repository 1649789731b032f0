package com.renlara.sdk.data.bean;

/**
 * An event as the engine's JSON describes it.
 */
public abstract class EventBean {
}
