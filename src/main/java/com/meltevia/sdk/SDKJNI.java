/*
 * Holds the NativeInterface the engine calls into and declares the native methods through which
 * the Java side answers. startJNI only stores the implementation. Each native method must be bound
 * by a loaded native library before its first call, or the call throws UnsatisfiedLinkError.
 */
package com.meltevia.sdk;

import android.os.Bundle;

/**
 * The bridge to the native game code. startJNI keeps the NativeInterface the engine calls into; every
 * other method is an answer to the engine, implemented on the native side.
 */
public class SDKJNI {
    /**
     * Static, so each startJNI call replaces the implementation stored by an earlier one.
     */
    private static NativeInterface sNativeInterface;

    public static void startJNI(NativeInterface nativeInterface, Bundle savedInstanceState) {
        sNativeInterface = nativeInterface;
    }

    /**
     * Every answer from here through onVideoAdDontReward carries a single string.
     */
    public static native void initFinish(String result);

    public static native void initFail(String result);

    public static native void exInfoCallback(String result);

    public static native void localGoodsCallback(String result);

    public static native void loginSuccess(String result);

    public static native void loginFail(String result);

    public static native void checkDeleteAccountResult(String result);

    public static native void deleteAccountResult(String result);

    public static native void queryProductListComplete(String result);

    public static native void payFinish(String result);

    public static native void payFail(String result);

    public static native void payCancel(String result);

    public static native void openPersonalCenterCallback(String result);

    public static native void isOpenSound(String result);

    public static native void checkBindSuccess(String result);

    public static native void checkBindFail(String result);

    public static native void bindSuccess(String result);

    public static native void bindFail(String result);

    public static native void unBindAccSuccess(String result);

    public static native void unBindAccFail(String result);

    public static native void onShareStart(String result);

    public static native void onShareSuccess(String result);

    public static native void onShareFail(String result);

    public static native void onShareCancel(String result);

    public static native void getScreenShotPathCallBack(String result);

    public static native void savePhotoCallback(String result);

    public static native void voiceLoginCallback(String result);

    public static native void voiceLogoutCallback(String result);

    public static native void receiveVoiceMsg(String result);

    public static native void onSendAudioMessageCallBack(String result);

    public static native void onDownloadCallBack(String result);

    public static native void OnStopAudioSpeechStatusCallBack(String result);

    public static native void onDownloadByUrlCallBack(String result);

    public static native void CheckPermissionCallBack(String result);

    public static native void AskPermissionCallBack(String result);

    public static native void dataCallBack(String result);

    public static native void registerPushFailCallback(String result);

    public static native void openCustomerServiceCallback(String result);

    public static native void openEvaluationSystemCallback(String result);

    public static native void openAchievementSystemCallback(String result);

    public static native void onVideoAdDontReward(String result);

    /**
     * The remaining answers carry a flag, an int code or nothing.
     */
    public static native void switchListener(boolean status);

    public static native void backPressedCallback(int code);

    public static native void logoutCallback();

    /**
     * The reward video events carry no data at all.
     */
    public static native void onRewardVideoLoaded();

    public static native void VideoAdClicked();

    public static native void onVideoAdClosed();

    public static native void onVideoAdDisplayed();

    public static native void onVideoAdReward();
}
