/*
 * Voice chat events reach the game here: login and logout, incoming messages, the result of
 * sending a recording, downloads by message or by link, and the end of a recording with its file
 * details and text.
 */
package com.meltevia.integrate.callback;

import com.meltevia.integrate.bean.VoiceMessage;

public interface VoiceCallback {
    void loginCallback(String userId, Integer errorCode);

    void logoutCallback();

    void receiveVoiceMsg(VoiceMessage voiceMessage);

    void onSendAudioMessageCallBack(Long requestId, Integer errorCode, String extraText, String savePath, Integer audioTime,
                                    Integer sendTime, Boolean isForbidRoom, Integer reasonType, Long forbidEndTime);

    void onDownloadCallBack(Integer errorCode, VoiceMessage voiceMessage, String filePath);

    void OnStopAudioSpeechStatusCallBack(Integer errorCode, Long msgId, String fileUrl, Integer duration, Integer fileSize,
                                         String path, String text);

    void onDownloadByUrlCallBack(Integer errorCode, String fileUrl, String path);
}
