/*
 * Tags each event with who reported it; getValue gives the lowercase string each constant was
 * built with, such as "sdk".
 */
package com.renlara.sdk.data.event.base;

/**
 * Who reports an event: the game, the integration layer or the SDK itself.
 */
public enum EventSource {
    GAME("game"), ABSTRACT("abstract"), SDK("sdk");

    private final String value;

    EventSource(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
