/*
 * Holds a channel id and a sub-channel id. When the config supplies one, RData copies them into
 * every event's preset properties; without one, those keys are left out.
 */
package com.renlara.sdk.data.bean;

/**
 * The distribution channel the events are reported under.
 */
public class ChannelInfo {
    private final String channelId;
    private final String subChannelId;

    public ChannelInfo(String channelId, String subChannelId) {
        this.channelId = channelId;
        this.subChannelId = subChannelId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getSubChannelId() {
        return subChannelId;
    }
}
