// The engine's native side, played in tests and the host example: receives SDKJNI's answers to
// the engine and records each in NativeLog.
package com.rallabex.ddten.host;

import com.meltevia.sdk.SDKJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SDKJNI.class)
public class SDKJNIShadow {
    @Implementation protected static void initFinish(String result) { NativeLog.add("SDKJNI.initFinish", result); }
    @Implementation protected static void initFail(String result) { NativeLog.add("SDKJNI.initFail", result); }
    @Implementation protected static void exInfoCallback(String result) { NativeLog.add("SDKJNI.exInfoCallback", result); }
    @Implementation protected static void localGoodsCallback(String result) { NativeLog.add("SDKJNI.localGoodsCallback", result); }
    @Implementation protected static void loginSuccess(String result) { NativeLog.add("SDKJNI.loginSuccess", result); }
    @Implementation protected static void loginFail(String result) { NativeLog.add("SDKJNI.loginFail", result); }
    @Implementation protected static void checkDeleteAccountResult(String result) { NativeLog.add("SDKJNI.checkDeleteAccountResult", result); }
    @Implementation protected static void deleteAccountResult(String result) { NativeLog.add("SDKJNI.deleteAccountResult", result); }
    @Implementation protected static void queryProductListComplete(String result) { NativeLog.add("SDKJNI.queryProductListComplete", result); }
    @Implementation protected static void payFinish(String result) { NativeLog.add("SDKJNI.payFinish", result); }
    @Implementation protected static void payFail(String result) { NativeLog.add("SDKJNI.payFail", result); }
    @Implementation protected static void payCancel(String result) { NativeLog.add("SDKJNI.payCancel", result); }
    @Implementation protected static void openPersonalCenterCallback(String result) { NativeLog.add("SDKJNI.openPersonalCenterCallback", result); }
    @Implementation protected static void isOpenSound(String result) { NativeLog.add("SDKJNI.isOpenSound", result); }
    @Implementation protected static void checkBindSuccess(String result) { NativeLog.add("SDKJNI.checkBindSuccess", result); }
    @Implementation protected static void checkBindFail(String result) { NativeLog.add("SDKJNI.checkBindFail", result); }
    @Implementation protected static void bindSuccess(String result) { NativeLog.add("SDKJNI.bindSuccess", result); }
    @Implementation protected static void bindFail(String result) { NativeLog.add("SDKJNI.bindFail", result); }
    @Implementation protected static void unBindAccSuccess(String result) { NativeLog.add("SDKJNI.unBindAccSuccess", result); }
    @Implementation protected static void unBindAccFail(String result) { NativeLog.add("SDKJNI.unBindAccFail", result); }
    @Implementation protected static void onShareStart(String result) { NativeLog.add("SDKJNI.onShareStart", result); }
    @Implementation protected static void onShareSuccess(String result) { NativeLog.add("SDKJNI.onShareSuccess", result); }
    @Implementation protected static void onShareFail(String result) { NativeLog.add("SDKJNI.onShareFail", result); }
    @Implementation protected static void onShareCancel(String result) { NativeLog.add("SDKJNI.onShareCancel", result); }
    @Implementation protected static void getScreenShotPathCallBack(String result) { NativeLog.add("SDKJNI.getScreenShotPathCallBack", result); }
    @Implementation protected static void savePhotoCallback(String result) { NativeLog.add("SDKJNI.savePhotoCallback", result); }
    @Implementation protected static void voiceLoginCallback(String result) { NativeLog.add("SDKJNI.voiceLoginCallback", result); }
    @Implementation protected static void voiceLogoutCallback(String result) { NativeLog.add("SDKJNI.voiceLogoutCallback", result); }
    @Implementation protected static void receiveVoiceMsg(String result) { NativeLog.add("SDKJNI.receiveVoiceMsg", result); }
    @Implementation protected static void onSendAudioMessageCallBack(String result) { NativeLog.add("SDKJNI.onSendAudioMessageCallBack", result); }
    @Implementation protected static void onDownloadCallBack(String result) { NativeLog.add("SDKJNI.onDownloadCallBack", result); }
    @Implementation protected static void OnStopAudioSpeechStatusCallBack(String result) { NativeLog.add("SDKJNI.OnStopAudioSpeechStatusCallBack", result); }
    @Implementation protected static void onDownloadByUrlCallBack(String result) { NativeLog.add("SDKJNI.onDownloadByUrlCallBack", result); }
    @Implementation protected static void CheckPermissionCallBack(String result) { NativeLog.add("SDKJNI.CheckPermissionCallBack", result); }
    @Implementation protected static void AskPermissionCallBack(String result) { NativeLog.add("SDKJNI.AskPermissionCallBack", result); }
    @Implementation protected static void dataCallBack(String result) { NativeLog.add("SDKJNI.dataCallBack", result); }
    @Implementation protected static void registerPushFailCallback(String result) { NativeLog.add("SDKJNI.registerPushFailCallback", result); }
    @Implementation protected static void openCustomerServiceCallback(String result) { NativeLog.add("SDKJNI.openCustomerServiceCallback", result); }
    @Implementation protected static void openEvaluationSystemCallback(String result) { NativeLog.add("SDKJNI.openEvaluationSystemCallback", result); }
    @Implementation protected static void openAchievementSystemCallback(String result) { NativeLog.add("SDKJNI.openAchievementSystemCallback", result); }
    @Implementation protected static void onVideoAdDontReward(String result) { NativeLog.add("SDKJNI.onVideoAdDontReward", result); }
    @Implementation protected static void switchListener(boolean status) { NativeLog.add("SDKJNI.switchListener", status); }
    @Implementation protected static void backPressedCallback(int code) { NativeLog.add("SDKJNI.backPressedCallback", code); }
    @Implementation protected static void logoutCallback() { NativeLog.add("SDKJNI.logoutCallback"); }
    @Implementation protected static void onRewardVideoLoaded() { NativeLog.add("SDKJNI.onRewardVideoLoaded"); }
    @Implementation protected static void VideoAdClicked() { NativeLog.add("SDKJNI.VideoAdClicked"); }
    @Implementation protected static void onVideoAdClosed() { NativeLog.add("SDKJNI.onVideoAdClosed"); }
    @Implementation protected static void onVideoAdDisplayed() { NativeLog.add("SDKJNI.onVideoAdDisplayed"); }
    @Implementation protected static void onVideoAdReward() { NativeLog.add("SDKJNI.onVideoAdReward"); }
}
