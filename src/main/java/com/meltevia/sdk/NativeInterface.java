/*
 * Declares the calls the native game code makes into the Java side, one per feature: config, init,
 * login and account, pay, sharing, screenshots, voice chat, permissions, events, push, ads and
 * in-game pages. SDKJNI.startJNI stores the implementation. Except for doGetConfigData, every
 * method is void, so its results travel back through SDKJNI's native methods.
 */
package com.meltevia.sdk;

import android.app.Activity;

import com.meltevia.integrate.bean.AdConfig;

/**
 * The entry points the native game code calls. Answers go back through SDKJNI.
 */
public interface NativeInterface {
    /**
     * The only entry point that returns its answer directly.
     */
    String doGetConfigData();

    void doInitSDK();

    void doInitSDK(String appId, String appKey, String loginKey);

    void doShowLogin(int type);

    void doAutoLogin();

    void doSilentLogin(int type);

    void doSwitchAccount(int type);

    void doDeleteAccountEnabled();

    void doDeleteAccount();

    void logout();

    void doqueryProductList();

    /**
     * Takes the same two arguments as ParsePayParams.parse, which stores the URL as the purchase's
     * game extension.
     */
    void doPay(String productID, String payUrl);

    void submitExtraData(int code, String data);

    void openPersonalCenter(String data);

    void openSound();

    void doSetFloatVisible(boolean visible);

    void checkBindState();

    void bindAccount(int type);

    void unBindAccount(String jsonStr);

    void updateAccSuccess();

    void socialPlugin(String shareParam);

    void share(String param);

    void backPressed();

    void startScreenShotListen();

    void stopScreenShotListen();

    void saveGamePhotoToAlbum(String filePath);

    /**
     * The voice methods from here through downloadFileByUrl take the same arguments as the
     * VoiceHelper methods of the same names, except initVoice, where VoiceHelper also needs an
     * activity and a callback.
     */
    void initVoice();

    void downloadVoice(long msgId, String savePath);

    void startRecordAudio(String filePath, int durationLimit);

    void stopAndSendAudio(String extraText);

    void cancelRecordAudio();

    void startPlayAudio(String url);

    void stopPlayAudio();

    void voiceLogin(String userid, String usersign, String config);

    void voiceLogout();

    void joinChatRoom(String roomId);

    void leaveChatRoom(String roomId);

    void startAudioSpeech(boolean showText);

    void stopAudioSpeech();

    void downloadFileByUrl(String fileUrl, String savePath);

    void checkPermission(String jsonStr);

    void requestPermission(String jsonStr);

    void openPermissionsSetting(String jsonStr);

    void getData(String key);

    void gameEvent(int code, String data, String recordDeit);

    void trackEvent(int type, String bean, String publicData, String channelCode, String exMap);

    /**
     * Takes the same flag and extra as PushHelper.registerPush, where false unregisters and the
     * extra travels on each notification's launch intent.
     */
    void registerPush(boolean flag, String intentExtra);

    void openCustomerService(String data);

    void openEvaluationSystem(String data);

    void openAchievementSystem(String info);

    /**
     * The ad calls take the activity from the caller, unlike the other entry points.
     */
    void initAdsSDK(Activity activity);

    void loadRewardAd(Activity activity, AdConfig adConfig);

    void showRewardAd();

    void loadBannerAd(Activity activity, AdConfig adConfig);

    void showBannerAd();

    void hideBannerAd();

    void showShareAndLikeActivities(String roleParams);

    void showInvitationCodeActivities(String roleParams);
}
