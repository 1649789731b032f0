/*
 * A static facade through which the game drives the overseas SDK. The game registers its callbacks
 * with the setters and then calls initSDK, and a successful init reports to the init callback and
 * passes on any deep link or push extra. The account, pay, service and device calls forward to the
 * SDK's managers and helpers, turn their results into the game's callbacks, and log analytics
 * points around login, init and payment. The game activity has to forward onActivityResult,
 * onRequestPermissionsResult, onNewIntent, onResume and onPause here, or payment, share,
 * permission results, links and event tracking get no input.
 */
package com.meltevia.integrate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.meltevia.integrate.bean.AchievementParams;
import com.meltevia.integrate.bean.AdConfig;
import com.meltevia.integrate.bean.BindAccResult;
import com.meltevia.integrate.bean.BindInfoResult;
import com.meltevia.integrate.bean.ConfigData;
import com.meltevia.integrate.bean.CustomerServiceParam;
import com.meltevia.integrate.bean.LoginResult;
import com.meltevia.integrate.bean.ProductBean;
import com.meltevia.integrate.bean.SDKData;
import com.meltevia.integrate.bean.SubmitExtraDataParams;
import com.meltevia.integrate.callback.BackPressedCallBack;
import com.meltevia.integrate.callback.BannerAdCallback;
import com.meltevia.integrate.callback.GameBindCallBack;
import com.meltevia.integrate.callback.GameCheckBindCallBack;
import com.meltevia.integrate.callback.GameDeleteAccountCallBack;
import com.meltevia.integrate.callback.GameDeleteAccountCheckCallBack;
import com.meltevia.integrate.callback.GameInitCallBack;
import com.meltevia.integrate.callback.GameLoginCallBack;
import com.meltevia.integrate.callback.GameLogoutCallBack;
import com.meltevia.integrate.callback.GamePayCallBack;
import com.meltevia.integrate.callback.GameProductsCallBack;
import com.meltevia.integrate.callback.GameSubmitDataCallBack;
import com.meltevia.integrate.callback.GameSwitchCallBack;
import com.meltevia.integrate.callback.OpenAchievementSystemCallback;
import com.meltevia.integrate.callback.OpenCustomerServiceCallback;
import com.meltevia.integrate.callback.OpenEvaluationSystemCallback;
import com.meltevia.integrate.callback.OpenPersonalCenterCallback;
import com.meltevia.integrate.callback.RegisterPushCallBack;
import com.meltevia.integrate.callback.SavePhotoCallBack;
import com.meltevia.integrate.callback.ScreenShotCallBack;
import com.meltevia.integrate.callback.UnBindAccCallback;
import com.meltevia.integrate.callback.VideoAdsCallBack;
import com.meltevia.integrate.callback.VoiceCallback;
import com.meltevia.integrate.analysis.LogPoints;
import com.meltevia.integrate.helper.AdHelper;
import com.meltevia.integrate.helper.FloatButtonHelper;
import com.meltevia.integrate.helper.PushHelper;
import com.meltevia.integrate.helper.ScreenShotHelper;
import com.meltevia.integrate.helper.VoiceHelper;
import com.renlara.sdk.common.Road7CommonLib;
import com.renlara.sdk.common.callback.InnerCallback;
import com.renlara.sdk.common.callback.Result;
import com.renlara.sdk.common.util.LogUtils;
import com.renlara.sdk.common.util.ResourceUtils;
import com.renlara.sdk.data.bean.EventBean;
import com.renlara.sdk.data.config.Constants;
import com.renlara.sdk.data.event.base.EventSource;
import com.renlara.sdk.overseas.achievement.impl.AchievementManagerImpl;
import com.renlara.sdk.overseas.callback.LoginCallback;
import com.renlara.sdk.overseas.callback.Road7SDKCallback;
import com.renlara.sdk.overseas.customer.CustomerManagerImpl;
import com.renlara.sdk.overseas.entity.PurchaseItem;
import com.renlara.sdk.overseas.event.RDataLogManager;
import com.renlara.sdk.overseas.init.InitManagerImpl;
import com.renlara.sdk.overseas.init.entity.InitializeEntity;
import com.renlara.sdk.overseas.manager.DialogManagerImpl;
import com.renlara.sdk.overseas.pay.PayManagerImpl;
import com.renlara.sdk.overseas.pay.callback.OnPayCallBack;
import com.renlara.sdk.overseas.pay.entity.PurchaseParams;
import com.renlara.sdk.overseas.ui.BaseDialog;
import com.renlara.sdk.overseas.user.UserManagerImpl;
import com.renlara.sdk.overseas.user.account.AccountManager;
import com.renlara.sdk.overseas.user.dialog.PersonalCenterDialog;
import com.renlara.sdk.overseas.user.entity.BindInfo;
import com.renlara.sdk.overseas.user.entity.UserInfo;
import com.zentarel.lib.utils.DDTHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK facade the game activity calls. It keeps the game's callbacks and the current activity,
 * and drives the overseas SDK's managers.
 */
public class MelteviaSDK {

    /**
     * This is the last activity handed to init, a login, pay or onCreate. setFloatVisible and
     * startScreenShotListen rely on it, and it is also the fallback context for loading the
     * config.
     */
    private static Activity sActivity;
    /**
     * The config is loaded on first use and kept for the life of the process.
     */
    private static ConfigData sConfigData;

    /**
     * A null callback means its event is silently dropped, so each setter has to run before the
     * call whose outcome it hears.
     */
    private static GameInitCallBack sInitCallBack;
    private static GameLoginCallBack sLoginCallBack;
    private static GameSwitchCallBack sSwitchCallBack;
    private static GameLogoutCallBack sLogoutCallBack;
    private static GameDeleteAccountCheckCallBack sDeleteAccountCheckCallBack;
    private static GameDeleteAccountCallBack sDeleteAccountCallBack;

    /**
     * The code the game reads as success of an account deletion check or deletion.
     */
    private static final int CODE_OK = 200;

    // ---- callbacks ----

    public static void setInitCallback(GameInitCallBack callBack) {
        sInitCallBack = callBack;
    }

    public static void setLoginCallback(GameLoginCallBack callBack) {
        sLoginCallBack = callBack;
    }

    public static void setSwitchCallback(GameSwitchCallBack callBack) {
        sSwitchCallBack = callBack;
    }

    public static void setLogoutCallback(GameLogoutCallBack callBack) {
        sLogoutCallBack = callBack;
    }

    public static void setDeleteAccountCheckCallBack(GameDeleteAccountCheckCallBack callBack) {
        sDeleteAccountCheckCallBack = callBack;
    }

    public static void setDeleteAccountCallback(GameDeleteAccountCallBack callBack) {
        sDeleteAccountCallBack = callBack;
    }

    // ---- config and init ----

    public static ConfigData getConfigData() {
        // The config is loaded only once, and later calls return the same object whatever context
        // is available then.
        if (sConfigData == null) {
            Context context = Road7CommonLib.getContext();
            sConfigData = ConfigData.load(context != null ? context : sActivity);
        }
        return sConfigData;
    }

    public static void initSDK(Activity activity) {
        ConfigData config = getConfigData();
        // The app id, app key and login key come from the bundled config instead of from the
        // caller.
        initSDK(activity, config.appId, config.appKey, config.loginKey);
    }

    public static void initSDK(final Activity activity, String appId, String appKey, String loginKey) {
        // The activity is recorded before init so that getConfigData can fall back on it when the
        // common library has no context.
        sActivity = activity;
        ConfigData config = getConfigData();
        InitializeEntity entity = new InitializeEntity();
        entity.appId = appId;
        entity.appKey = appKey;
        entity.loginKey = loginKey;
        entity.packageId = config.packageId;
        entity.gameUrl = config.gameUrl;
        entity.alternateGameUrl = config.alternateGameUrl;
        // An init start is always logged, but the network start is logged only once the player
        // agrees to the privacy terms.
        LogPoints.absInitStart();
        InitManagerImpl.INSTANCE.init(activity, entity, new Road7SDKCallback() {
            @Override
            public void onPrivacyState(boolean agree) {
                if (agree) {
                    LogPoints.absInitNetStart();
                }
            }

            @Override
            public void onInitSuccess() {
                LogPoints.absInitResult(Constants.getSuccessExtraMap());
                if (sInitCallBack != null) {
                    sInitCallBack.initSuccess();
                }
                // The game hears initSuccess before any deep link or push extra that started the
                // app.
                dispatchExInfo(activity.getIntent());
            }

            @Override
            public void onInitFailed(int code, String message) {
                LogPoints.absInitResult(Constants.getFailExtraMap(code, message));
                if (sInitCallBack != null) {
                    sInitCallBack.initFail(code, message);
                }
            }
        });
    }

    /**
     * An invitation or deep link that started the game (the intent's data), else a push
     * notification's extra, goes to the game. EntryActivity (and AabHotActivity after it) hand the
     * intent that started the app on as "otherIntent".
     */
    private static void dispatchExInfo(Intent intent) {
        // Nested "otherIntent" extras are followed down to the innermost intent, so A carrying B
        // carrying C reads C.
        while (intent != null && intent.getParcelableExtra("otherIntent") != null) {
            intent = intent.getParcelableExtra("otherIntent");
        }
        if (sInitCallBack == null || intent == null) {
            return;
        }
        // A data URI wins over the push extra, and with neither present the game hears nothing.
        String exInfo = intent.getData() != null ? intent.getDataString() : intent.getStringExtra(PushHelper.EXTRA_PUSH);
        if (exInfo != null) {
            sInitCallBack.exInfoBack(exInfo);
        }
    }

    // ---- account ----

    public static void showLogin(Activity activity, int type) {
        sActivity = activity;
        LogPoints.absLoginLogStart();
        // The type is handed back to the game only when the login fails.
        UserManagerImpl.INSTANCE.showLogin(activity, loginCallback(type, false));
    }

    /**
     * The kept session logs in without any screen; without one the login screen opens.
     */
    public static void autoLogin(Activity activity) {
        sActivity = activity;
        LogPoints.absLoginLogStart();
        UserManagerImpl.INSTANCE.autoLogin(activity, loginCallback(0, false));
    }

    /**
     * The kept session, else this device's guest, logs in without any screen.
     */
    public static void silentLogin(Activity activity, int type) {
        sActivity = activity;
        LogPoints.absLoginLogStart();
        // No activity is passed to the manager here, because silent login shows no screen.
        UserManagerImpl.INSTANCE.silentLogin(loginCallback(type, false));
    }

    /**
     * Opens the login screen; the switch callback hears true once another login succeeds (which
     * the login callback also hears and which replaces the current session), false if the screen
     * is closed, and the player stays logged in as before.
     */
    public static void switchAccount(Activity activity) {
        sActivity = activity;
        LogPoints.absSwitchAccount();
        LogPoints.absLoginLogStart();
        // Switching mode sends failures to the switch callback, not to the login callback.
        UserManagerImpl.INSTANCE.showLogin(activity, loginCallback(0, true));
    }

    public static void logout(Activity activity) {
        UserManagerImpl.INSTANCE.logout();
        // The kept user id is cleared, so later payment logs carry an empty id.
        MelteviaState.getInstance().setThirdUserId("");
        if (sLogoutCallBack != null) {
            // The game is told at once, without waiting on any answer from the manager.
            sLogoutCallBack.logoutSuccessCallback();
        }
    }

    /**
     * A login's outcome for the game: the login callback (type is the game's, handed back with a
     * failure), and for a switch of account the switch callback.
     */
    private static LoginCallback loginCallback(final int type, final boolean switching) {
        return new LoginCallback() {
            @Override
            public void onLoginStart(int requestType) {
                Map<String, Object> data = new HashMap<>();
                data.put("loginType", requestType);
                LogPoints.absLoginLogNetStart(data);
            }

            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                // The id is stored before the callbacks run, so a payment started from them
                // already logs it.
                MelteviaState.getInstance().setThirdUserId(userInfo.getGameUserId());
                Map<String, Object> data = new HashMap<>();
                data.put("thirdUserId", userInfo.getGameUserId());
                LogPoints.absLoginLogResult(data, Constants.getSuccessExtraMap());
                if (sLoginCallBack != null) {
                    sLoginCallBack.loginSuccess(new LoginResult(userInfo));
                }
                // During a switch the login callback hears the new session first, then the switch
                // callback hears true.
                if (switching && sSwitchCallBack != null) {
                    sSwitchCallBack.doSwitch(true);
                }
            }

            @Override
            public void onLoginFailed(int code, String message) {
                // A cancelled login is logged as a cancel, and any other code as a failure with
                // its message.
                LogPoints.absLoginLogResult(new HashMap<>(), code == UserManagerImpl.CODE_LOGIN_CANCEL
                        ? Constants.getCancelExtraMap() : Constants.getFailExtraMap(code, message));
                // In switching mode a failure never reaches the login callback.
                if (switching) {
                    if (sSwitchCallBack != null) {
                        sSwitchCallBack.doSwitch(false);
                    }
                } else if (sLoginCallBack != null) {
                    sLoginCallBack.loginFail(type, code, message);
                }
            }
        };
    }

    public static void deleteAccountEnabled(Activity activity) {
        AccountManager.INSTANCE.checkDeleteAccount(new InnerCallback<Boolean>() {
            @Override
            public void onSucceed(Boolean result) {
                if (sDeleteAccountCheckCallBack != null) {
                    // Any success, whatever its Boolean, is reported as CODE_OK with the enabled
                    // text.
                    sDeleteAccountCheckCallBack.checkDeleteAccountResult(CODE_OK, ResourceUtils.getString("txt_delete_account_enabled"));
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (sDeleteAccountCheckCallBack != null) {
                    sDeleteAccountCheckCallBack.checkDeleteAccountResult(code, msg);
                }
            }
        });
    }

    /**
     * Deletes the logged-in account; the user is then logged out and no session is kept.
     */
    public static void deleteAccount(Activity activity) {
        AccountManager.INSTANCE.deleteAccount(new InnerCallback<Boolean>() {
            @Override
            public void onSucceed(Boolean result) {
                // The kept user id is cleared before the game is told.
                MelteviaState.getInstance().setThirdUserId("");
                if (sDeleteAccountCallBack != null) {
                    sDeleteAccountCallBack.deleteAccountResult(CODE_OK, ResourceUtils.getString("txt_delete_account_success"));
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (sDeleteAccountCallBack != null) {
                    sDeleteAccountCallBack.deleteAccountResult(code, msg);
                }
            }
        });
    }

    public static void checkBindState(Activity activity, GameCheckBindCallBack callBack) {
        AccountManager.INSTANCE.getBindList(new InnerCallback<List<BindInfo>>() {
            @Override
            public void onSucceed(List<BindInfo> result) {
                List<BindInfoResult> list = new ArrayList<>();
                // A null list from the manager reaches the game as an empty list.
                if (result != null) {
                    for (BindInfo info : result) {
                        list.add(new BindInfoResult(info));
                    }
                }
                // callBack is used without a null check here and in the bind and unbind calls.
                callBack.checkBindSuccess(list);
            }

            @Override
            public void onFailed(int code, String msg) {
                callBack.checkBindFail(code, msg);
            }
        });
    }

    /**
     * Signs in with the third party of this bind type and binds that identity to the account.
     */
    public static void bindAccount(Activity activity, int type, GameBindCallBack callBack) {
        AccountManager.INSTANCE.bind(activity, type, new InnerCallback<BindInfo>() {
            @Override
            public void onSucceed(BindInfo result) {
                callBack.bindSuccess(new BindInfoResult(result));
            }

            @Override
            public void onFailed(int code, String msg) {
                // The failure hands back the bind type that was asked for.
                callBack.bindFail(type, code, msg);
            }
        });
    }

    public static void unBindAccount(Activity activity, int type, UnBindAccCallback callBack) {
        AccountManager.INSTANCE.unbind(type, new InnerCallback<BindInfo>() {
            @Override
            public void onSucceed(BindInfo result) {
                callBack.unBindSuccess(new BindAccResult(result));
            }

            @Override
            public void onFailed(int code, String msg) {
                callBack.unBindFail(type, code, msg);
            }
        });
    }

    /**
     * The game changed the account: the kept user info is fetched again from the server.
     */
    public static void updateAccSuccess() {
        AccountManager.INSTANCE.refreshUserInfo(new InnerCallback<UserInfo>() {
            @Override
            public void onSucceed(UserInfo result) {
            }

            @Override
            public void onFailed(int code, String msg) {
                LogUtils.e("updateAccSuccess: account info not refreshed: " + code + ", " + msg);
            }
        });
    }

    /**
     * Opens the SDK's personal centre for the logged-in user (errorCode 0), else reports that
     * nobody is logged in.
     */
    public static void openPersonalCenter(Activity activity, String data, OpenPersonalCenterCallback callBack) {
        // A player counts as logged in when the user manager holds user info.
        if (UserManagerImpl.INSTANCE.getUserInfo() == null) {
            callBack.openPersonalCenterBack(AccountManager.CODE_NOT_LOGGED_IN, ResourceUtils.getString("txt_not_logged_in"));
            return;
        }
        new PersonalCenterDialog(activity).show();
        // Success is reported as soon as the dialog is shown, not when it is closed.
        callBack.openPersonalCenterBack(Result.SUCCESS, "");
    }

    /**
     * The back key: the SDK screen in front goes back (code 1); with none open the code is 0 and
     * the game handles the key.
     */
    public static void backPressed(BackPressedCallBack callBack) {
        BaseDialog<?> top = DialogManagerImpl.getInstance().getTopDialog();
        if (top != null) {
            // Only the top dialog moves back, one step for each press.
            top.back();
        }
        callBack.backPressedCallback(top != null ? 1 : 0);
    }

    public static SDKData getData(Context context) {
        // Each call returns a new SDKData, and nothing here fills it from the context.
        return new SDKData();
    }

    // ---- pay ----

    /**
     * The products on sale, for the logged-in user (1022 when nobody is logged in).
     */
    public static void queryProductList(Activity activity, final GameProductsCallBack callBack) {
        UserInfo userInfo = UserManagerImpl.INSTANCE.getUserInfo();
        if (userInfo == null) {
            // The failure result carries code 1022 and an empty product list is never sent.
            callBack.onComplete(new Result<List<ProductBean>>(1022, "login is required."));
            return;
        }
        PayManagerImpl.INSTANCE.queryPurchaseListAsync(userInfo.getUserId(), new InnerCallback<List<PurchaseItem>>() {
            @Override
            public void onSucceed(List<PurchaseItem> items) {
                List<ProductBean> products = new ArrayList<>();
                // Each purchase item becomes a ProductBean, in the same order.
                for (PurchaseItem item : items) {
                    products.add(new ProductBean(item));
                }
                callBack.onComplete(new Result<>(products));
            }

            @Override
            public void onFailed(int code, String msg) {
                callBack.onComplete(new Result<List<ProductBean>>(code, msg));
            }
        });
    }

    /**
     * Buys the product; each outcome hands the game the product id as its result (a failure's type
     * is always 0: the pay flow has no types).
     */
    public static void pay(Activity activity, final PurchaseParams params, final GamePayCallBack callBack) {
        sActivity = activity;
        final Map<String, Object> order = new HashMap<>();
        order.put("productId", params.getProductId());
        // The same order map goes into the charge-result log. The create-order log gets its own
        // copy, so the two logs do not share one map.
        order.put("thirdUserId", MelteviaState.getInstance().getThirdUserId());
        LogPoints.absCreateOrder(new HashMap<>(order), Constants.getSuccessExtraMap());
        PayManagerImpl.INSTANCE.pay(activity, params, new OnPayCallBack() {
            @Override
            public void onPaySucceed() {
                LogPoints.absClientChargeResult(order, Constants.getSuccessExtraMap());
                callBack.paySuccess(params.getProductId());
            }

            @Override
            public void onPayFailed(int code, String message) {
                LogPoints.absClientChargeResult(order, Constants.getFailExtraMap(code, message));
                // The failure's type is always 0, followed by the pay code, message and product
                // id.
                callBack.payFail(0, code, message, params.getProductId());
            }

            @Override
            public void onPayCancel() {
                LogPoints.absClientChargeResult(order, Constants.getCancelExtraMap());
                callBack.payCancel(params.getProductId());
            }
        });
    }

    // ---- events ----

    public static void submitExtraData(Activity activity, SubmitExtraDataParams params, GameSubmitDataCallBack callBack) {
        try {
            // A null params value takes the same failure path as any runtime exception thrown
            // while logging.
            if (params == null) {
                throw new IllegalArgumentException("no event data");
            }
            LogPoints.gameLog(params);
        } catch (RuntimeException e) {
            LogUtils.e("submitExtraData failed: " + e);
            if (callBack != null) {
                callBack.submitDataFail();
            }
            return;
        }
        // Success is reported only after the logging call returns normally.
        if (callBack != null) {
            callBack.submitDataSuccess();
        }
    }

    public static void gameEvent(Activity activity, SubmitExtraDataParams params, String recordDeit) {
        // Unlike submitExtraData, there is no catch here, so a logging failure reaches the caller.
        LogPoints.gameLog(params);
    }

    /**
     * type 0, 1 and 2 are process, page and click events; other types carry no event and send nothing.
     */
    @SuppressWarnings("unchecked")
    public static void trackEvent(int type, Object bean, Map map) {
        // Anything that is not an EventBean is passed on as null.
        EventBean eventBean = bean instanceof EventBean ? (EventBean) bean : null;
        LogPoints.trackDataEvent(type, EventSource.GAME, eventBean, null, null, (Map<String, Object>) map);
    }

    // ---- service ----

    /**
     * type 0 opens the SDK's customer-service screen, type 1 gives the game the service's address.
     */
    public static void openCustomerService(Activity activity, CustomerServiceParam param, OpenCustomerServiceCallback callBack) {
        // The type is read before the asynchronous call so that the callback can echo it back. A
        // null param counts as type 0 with a null entity.
        int type = param == null ? 0 : param.getType();
        CustomerManagerImpl.INSTANCE.openCustomerService(activity, param == null ? null : param.toEntity(), result -> {
            if (callBack != null) {
                callBack.openCustomerServiceBack(type, result.getCode(), result.getMessage());
            }
        });
    }

    /**
     * type 1 opens the store page, another type the in-app review; the outcome goes to the game.
     */
    public static void openEvaluationSystem(Activity activity, String data, OpenEvaluationSystemCallback callBack) {
        // The result's code and message go to the game unchanged, and a null callback drops them.
        AchievementManagerImpl.INSTANCE.openEvaluationSystem(activity, data, result -> {
            if (callBack != null) {
                callBack.openEvaluationSystemBack(result.getCode(), result.getMessage());
            }
        });
    }

    public static void openAchievementSystem(Activity activity, AchievementParams params, OpenAchievementSystemCallback callBack) {
        // As with customer service, a null params value counts as type 0, and the type is echoed
        // in the callback.
        int type = params == null ? 0 : params.getType();
        AchievementManagerImpl.INSTANCE.openAchievementSystem(activity, params == null ? null : params.toEntity(), result -> {
            if (callBack != null) {
                callBack.openAchievementSystemBack(type, result.getCode(), result.getMessage());
            }
        });
    }

    // ---- device ----

    public static void setFloatVisible(boolean visible) {
        // This depends on sActivity having been set by an earlier call.
        FloatButtonHelper.setVisible(sActivity, visible);
    }

    public static void startScreenShotListen(ScreenShotCallBack callBack) {
        // The listener gets the application context, so it does not hold on to the activity.
        // sActivity must already be set.
        ScreenShotHelper.start(sActivity.getApplicationContext(), callBack);
    }

    public static void stopScreenShotListen() {
        ScreenShotHelper.stop();
    }

    public static void saveGamePhotoToAlbum(Activity activity, String filePath, SavePhotoCallBack callBack) {
        // A null Uri means the image was not stored, and it is reported as a failure with a null
        // path.
        Uri stored = DDTHelper.storeImageInPhotosAlbum(activity, filePath);
        String path = null;
        if (stored != null) {
            // The file's place in the album where the media store tells it, else its address there.
            try (Cursor cursor = activity.getContentResolver().query(stored,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                // A null cursor or an empty result leaves the path null, and the content URI is
                // used instead.
                path = cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
            }
            if (path == null) {
                path = stored.toString();
            }
        }
        // The path is null only when the store failed.
        callBack.savePhotoResult(stored != null, path);
    }

    public static void registerPush(Activity activity, boolean flag, String intentExtra, RegisterPushCallBack callBack) {
        PushHelper.registerPush(activity, flag, intentExtra, callBack);
    }

    // ---- ads ----

    public static void initAdsSDK(Activity activity) {
        AdHelper.initAdsSDK(activity);
    }

    public static void loadRewardAd(Activity activity, AdConfig adConfig, VideoAdsCallBack callBack) {
        AdHelper.loadRewardAd(activity, adConfig, callBack);
    }

    public static void showRewardAd() {
        AdHelper.showRewardAd();
    }

    public static void loadBannerAd(Activity activity, AdConfig adConfig, BannerAdCallback callBack) {
        AdHelper.loadBannerAd(activity, adConfig, callBack);
    }

    public static void showBannerAd() {
        AdHelper.showBannerAd();
    }

    public static void hideBannerAd() {
        AdHelper.hideBannerAd();
    }

    // ---- voice ----

    public static void initVoice(Activity activity, VoiceCallback callBack) {
        VoiceHelper.initVoice(activity, callBack);
    }

    public static void voiceLogin(String userId, String userSign, String config) {
        VoiceHelper.voiceLogin(userId, userSign, config);
    }

    public static void voiceLogout() {
        VoiceHelper.voiceLogout();
    }

    public static void joinChatRoom(String roomId) {
        VoiceHelper.joinChatRoom(roomId);
    }

    public static void leaveChatRoom(String roomId) {
        VoiceHelper.leaveChatRoom(roomId);
    }

    public static void startRecordAudio(String filePath, int durationLimit) {
        VoiceHelper.startRecordAudio(filePath, durationLimit);
    }

    public static void stopAndSendAudio(String extraText) {
        VoiceHelper.stopAndSendAudio(extraText);
    }

    public static void cancelRecordAudio() {
        VoiceHelper.cancelRecordAudio();
    }

    public static void downloadVoice(long msgId, String savePath) {
        VoiceHelper.downloadVoice(msgId, savePath);
    }

    public static void startPlayAudio(String path) {
        VoiceHelper.startPlayAudio(path);
    }

    public static void stopPlayAudio() {
        VoiceHelper.stopPlayAudio();
    }

    public static void startAudioSpeech(boolean showText) {
        VoiceHelper.startAudioSpeech(showText);
    }

    public static void stopAudioSpeech() {
        VoiceHelper.stopAudioSpeech();
    }

    public static void downloadFileByUrl(String fileUrl, String savePath) {
        VoiceHelper.downloadFileByUrl(fileUrl, savePath);
    }

    // ---- lifecycle ----

    public static void launchActivityOnCreate(Activity activity, Bundle savedInstanceState) {
        // Only the activity is recorded, and this launch hook does nothing else.
        sActivity = activity;
    }

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        sActivity = activity;
    }

    public static void activityAttachBaseContext(Context context) {
    }

    public static void onStart() {
    }

    public static void onRestart() {
    }

    public static void onResume() {
        // Resume and pause are passed to the ad log manager so it sees the game come to the front
        // and go to the back.
        RDataLogManager.INSTANCE.onResume();
    }

    public static void onPause() {
        RDataLogManager.INSTANCE.onPause();
    }

    public static void onStop() {
    }

    public static void onDestroy() {
    }

    public static void onNewIntent(Intent intent) {
        // Before init has succeeded nothing is dispatched here. At init success only the
        // activity's own intent is read.
        if (InitManagerImpl.INSTANCE.isInit()) {
            dispatchExInfo(intent);
        }
    }

    public static void activityOnConfigurationChanged(Configuration newConfig) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to both payment and share, and each acts only on its own request code.
        PayManagerImpl.INSTANCE.onActivityResult(requestCode, resultCode, data);
        MelteViaSDKSocial.onActivityResult(requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Without this the permission callbacks stored by requestPermission are never answered.
        MelteViaSDKPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
