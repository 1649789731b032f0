/*
 * Holds one voice message's ids, text, audio time and send time, all fixed at construction; only
 * the save path can change later, through setSavePath.
 */
package com.meltevia.integrate.bean;

/**
 * A voice chat message.
 */
public class VoiceMessage {
    private long msgId;
    private String userId;
    private String roomId;
    private String extraText;
    private int audioTime;
    private int sendTime;
    private String savePath;

    public VoiceMessage(long msgId, String userId, String roomId, String extraText, int audioTime, int sendTime) {
        this.msgId = msgId;
        this.userId = userId;
        this.roomId = roomId;
        this.extraText = extraText;
        this.audioTime = audioTime;
        this.sendTime = sendTime;
    }

    public long getMsgId() {
        return msgId;
    }

    /**
     * Null until setSavePath is called, since the constructor takes no path.
     */
    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }
}
