/*
 * Forwards requests from the native game, which arrive through the NativeInterface methods, into
 * MelteviaSDK and its helper classes, and returns each outcome to native code through SDKJNI.
 * Setup happens in onCreate: it creates the shared Gson instance and starts SDKJNI before the
 * superclass and MelteviaSDK are created. Lifecycle, permission, intent and configuration events
 * are handed to MelteviaSDK after super has handled them. doInitSDK registers six long-lived
 * callback fields before initialisation starts, and later login, switch, logout and delete
 * requests register their field again before acting. One-shot requests such as payment, sharing,
 * binding and voice pass new anonymous callbacks, which turn each outcome into a JSON string or a
 * plain value for SDKJNI.
 */
package com.games.ddt.startup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.games.ddt.util.ScreenUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zentarel.lib.sdk.BuglyHelper;
import com.meltevia.integrate.MelteViaSDKActivities;
import com.meltevia.integrate.MelteViaSDKPermission;
import com.meltevia.integrate.MelteViaSDKSocial;
import com.meltevia.integrate.MelteviaSDK;
import com.meltevia.integrate.analysis.AbsProcessEventHelper;
import com.meltevia.integrate.bean.AchievementParams;
import com.meltevia.integrate.bean.AdConfig;
import com.meltevia.integrate.bean.BindAccResult;
import com.meltevia.integrate.bean.BindInfoResult;
import com.meltevia.integrate.bean.CustomerServiceParam;
import com.meltevia.integrate.bean.LoginResult;
import com.meltevia.integrate.bean.ProductBean;
import com.meltevia.integrate.bean.RoleParams;
import com.meltevia.integrate.bean.ShareParams;
import com.meltevia.integrate.bean.SubmitExtraDataParams;
import com.meltevia.integrate.bean.VoiceMessage;
import com.meltevia.integrate.callback.AskPermissionCallBack;
import com.meltevia.integrate.callback.BackPressedCallBack;
import com.meltevia.integrate.callback.BannerAdCallback;
import com.meltevia.integrate.callback.CheckPermissionCallBack;
import com.meltevia.integrate.callback.GameBindCallBack;
import com.meltevia.integrate.callback.GameCheckBindCallBack;
import com.meltevia.integrate.callback.GameDeleteAccountCallBack;
import com.meltevia.integrate.callback.GameDeleteAccountCheckCallBack;
import com.meltevia.integrate.callback.GameInitCallBack;
import com.meltevia.integrate.callback.GameLoginCallBack;
import com.meltevia.integrate.callback.GameLogoutCallBack;
import com.meltevia.integrate.callback.GamePayCallBack;
import com.meltevia.integrate.callback.GameProductsCallBack;
import com.meltevia.integrate.callback.GameShareCallBack;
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
import com.meltevia.sdk.NativeInterface;
import com.meltevia.sdk.ParseErrorParams;
import com.meltevia.sdk.ParsePayParams;
import com.meltevia.sdk.SDKJNI;
import com.renlara.sdk.common.callback.Result;
import com.renlara.sdk.common.util.JsonUtils;
import com.renlara.sdk.common.util.LogUtils;
import com.renlara.sdk.data.bean.ClickBean;
import com.renlara.sdk.data.bean.PageBean;
import com.renlara.sdk.data.bean.ProcessBean;
import com.renlara.sdk.data.config.Constants;
import com.tencent.local.utils.PermissionUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge between the native game code and MelteviaSDK. The NativeInterface methods are the entry
 * points the native side calls. Every outcome goes back through SDKJNI, as a JSON string built by
 * ParseErrorParams, Gson, JsonUtils or JSONObject, or as a plain value.
 */
public class MainActivity extends BuglyHelper implements NativeInterface {
    /**
     * Log tag used by most bridge requests and callbacks; a few lifecycle and permission methods
     * log under literal tags instead.
     */
    private final static String TAG = "AbsSDKActivity";
    /**
     * Built in onCreate and shared by the product list, voice message, event tracking and role
     * parameter paths. Any of those paths that ran before onCreate would find it null.
     */
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContext hands this activity to the superclass before anything else runs.
        // requestWindowFeature comes next because Android accepts window features only before
        // content is added to the window.
        setContext(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        gson = new Gson().newBuilder().create();
        Log.e("TEST_SO", "onCreate");
        // SDKJNI is started before super.onCreate and before MelteviaSDK. PermissionUtils also
        // receives the activity here, so the permission and activity results routed below have an
        // activity to work with.
        SDKJNI.startJNI(this, savedInstanceState);
        PermissionUtils.getInstance().setActivity(this);
        super.onCreate(savedInstanceState);
        Log.e("MainActivity GP Feature", "MelteviaSDK.onCreate");
        // launchActivityOnCreate runs before MelteviaSDK.onCreate. Both receive the saved state
        // bundle, which Android passes as null on a fresh launch.
        MelteviaSDK.launchActivityOnCreate(this, savedInstanceState);
        MelteviaSDK.onCreate(this, savedInstanceState);
        Log.e("TEST_SO", "onCreate 1.0");
        Log.e("TEST_SO", "onCreate 2.0");
        // The window's fullscreen flag is set directly, and ScreenUtils then applies its own
        // fullscreen handling. The same ScreenUtils call runs again when focus returns and after
        // volume key releases.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Log.e("TEST_SO", "end");
        ScreenUtils.fullScreen(getWindow());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i("MainActivity", "onRequestPermissionsResult: " + requestCode);
        // Every permission result goes to both PermissionUtils and MelteviaSDK, whatever the request
        // code, so each one must ignore request codes it did not issue.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        MelteviaSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An exception from super or PermissionUtils is logged and dropped, so
        // MelteviaSDK.onActivityResult below still receives every result.
        try {
            super.onActivityResult(requestCode, resultCode, data);
            PermissionUtils.getInstance().onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            Log.w("MainActivity", "onActivityResult Exception:" + e.toString());
        }
        MelteviaSDK.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * On API 28 and above, content may extend into the display cutout on the short edges. The
     * status bar and navigation bar are then hidden. The new visibility bits are OR-ed onto the
     * decor view's current bits, so flags it already had stay set.
     */
    public void openFullScreenModel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //全面屏手机永远显示刘海
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        //隐藏状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //设置隐藏系统状态栏
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    @Override
    public String doGetConfigData() {
        // Returns the SDK config serialised as JSON straight to the caller, instead of answering
        // through SDKJNI.
        return MelteviaSDK.getConfigData().toJsonString();
    }

    /**
     * Each add*Listener method hands one of the final callback fields below to MelteviaSDK.
     * Calling one again passes the same instance, so repeated registration never creates a new
     * callback object.
     */
    public void addInitListener() {
        Log.i(TAG, "addInitCallBack");
        MelteviaSDK.setInitCallback(gameInitCallBack);
    }

    public void addLoginListener() {
        Log.i(TAG, "addInitCallBack");
        MelteviaSDK.setLoginCallback(gameLoginCallBack);
    }

    public void addSwitchListener() {
        Log.i(TAG, "addSwitchListener");
        MelteviaSDK.setSwitchCallback(gameSwitchCallBack);
    }

    public void addLogoutListener() {
        Log.i(TAG, "addInitCallBack");
        MelteviaSDK.setLogoutCallback(gameLogoutCallBack);
    }

    public void addDeleteAccountCheckListener() {
        Log.i(TAG, "addDeleteAccountCheckListener");
        MelteviaSDK.setDeleteAccountCheckCallBack(gameDeleteCheckCallBack);
    }

    public void addDeleteAccountListener() {
        Log.i(TAG, "addDeleteAccountListener");
        MelteviaSDK.setDeleteAccountCallback(gameDeleteAccountCallBack);
    }

    /**
     * Init outcome callback. On success it registers the switch callback again, records process
     * event 19010 with the success map and notifies native code. On failure it records the same
     * event with the error code and message, then forwards them as JSON.
     */
    private final GameInitCallBack gameInitCallBack = new GameInitCallBack() {
        @Override
        public void initSuccess() {
            Log.i(TAG, "回调游戏 initSuccess");
            addSwitchListener();
            AbsProcessEventHelper.trackProcessEvent(19010, Constants.getSuccessExtraMap());
            // Success carries an empty string, so native code receives no payload with it.
            SDKJNI.initFinish("");
        }

        @Override
        public void initFail(int errorCode, String errorMessage) {
            Log.e(TAG, "初始化失败");
            AbsProcessEventHelper.trackProcessEvent(19010, Constants.getFailExtraMap(errorCode, errorMessage));
            SDKJNI.initFail(ParseErrorParams.toJsonString(errorCode, errorMessage));
        }

        @Override
        public void exInfoBack(String extraInfo) {
            Log.i(TAG, "启动应用时返回邀请进入房间等的信息");
            // Extra launch info and localised goods strings are forwarded unchanged as plain
            // strings.
            SDKJNI.exInfoCallback(extraInfo);
        }

        @Override
        public void localGoodsCallback(String s) {
            Log.i(TAG, "启动应用时返回本地化商品信息（比如GooglePay或AppStore）");
            SDKJNI.localGoodsCallback(s);
        }
    };

    /**
     * Login callback shared by doInitSDK, doShowLogin, doAutoLogin and doSilentLogin. Each branch
     * records event 39050 before forwarding. An exception inside a branch is caught and dropped,
     * so in that case native code hears nothing about that login.
     */
    private final GameLoginCallBack gameLoginCallBack = new GameLoginCallBack() {
        @Override
        public void loginSuccess(LoginResult roleInfo) {
            try {
                AbsProcessEventHelper.trackProcessEvent(39050, Constants.getSuccessExtraMap());
                String result = roleInfo.toJsonString();
                Log.i(TAG, "登录成功！" + result);
                SDKJNI.loginSuccess(result);
            } catch (Exception e) {
            }
        }

        @Override
        public void loginFail(int type, int errorCode, String errorMessage) {
            try {
                AbsProcessEventHelper.trackProcessEvent(39050, Constants.getFailExtraMap(errorCode, errorMessage));
                // The failure JSON carries type, error code and message, built by the
                // three-argument ParseErrorParams form.
                SDKJNI.loginFail(ParseErrorParams.toJsonString(type, errorCode, errorMessage));
                Log.e(TAG, "登录失败----code" + errorCode + ",message:" + errorMessage);
            } catch (Exception e) {
            }
        }
    };

    private final GameSwitchCallBack gameSwitchCallBack = new GameSwitchCallBack() {
        @Override
        public void doSwitch(boolean status) {
            Log.i(TAG, "通知游戏切换账号:" + status);
            // The status flag goes to native code as a plain boolean.
            SDKJNI.switchListener(status);
        }
    };

    private final GameLogoutCallBack gameLogoutCallBack = new GameLogoutCallBack() {
        @Override
        public void logoutSuccessCallback() {
            Log.i(TAG, "通知游戏登出");
            // Logout success has no payload; native code is only told that it happened.
            SDKJNI.logoutCallback();
        }
    };

    private final GameDeleteAccountCheckCallBack gameDeleteCheckCallBack = new GameDeleteAccountCheckCallBack() {
        @Override
        public void checkDeleteAccountResult(int code, String message) {
            // Only code 200 takes the first log branch. Native code receives the code and message
            // as JSON either way, so it must make the same 200 check itself.
            if (code == 200) {
                Log.i(TAG, "通知游戏账号支持删除");
            } else {
                Log.i(TAG, "通知游戏账号不支持删除:" + message);
            }
            SDKJNI.checkDeleteAccountResult(ParseErrorParams.toJsonString(code, message));
        }
    };

    private final GameDeleteAccountCallBack gameDeleteAccountCallBack = new GameDeleteAccountCallBack() {
        @Override
        public void deleteAccountResult(int code, String message) {
            // Same pattern as the delete check: 200 selects the success log, and the JSON sent to
            // native code is built the same way for every code.
            if (code == 200) {
                Log.i(TAG, "通知游戏删除账号成功");
            } else {
                Log.i(TAG, "通知游戏删除账号失败:" + message);
            }
            SDKJNI.deleteAccountResult(ParseErrorParams.toJsonString(code, message));
        }
    };

    @Override
    public void doInitSDK() {
        Log.i(TAG, "initSDK");
        addInitListener();
        addLoginListener();
        addSwitchListener();
        addLogoutListener();
        addDeleteAccountCheckListener();
        addDeleteAccountListener();
        AbsProcessEventHelper.trackProcessEvent(9000);
        MelteviaSDK.initSDK(this);
    }

    @Override
    public void doInitSDK(String appId, String appKey, String loginKey) {
        Log.i(TAG, "initSDK: " + appId + "," + appKey + "," + loginKey);
        addInitListener();
        addLoginListener();
        addSwitchListener();
        addLogoutListener();
        addDeleteAccountCheckListener();
        addDeleteAccountListener();
        AbsProcessEventHelper.trackProcessEvent(9000);
        MelteviaSDK.initSDK(this, appId, appKey, loginKey);
    }

    @Override
    public void doShowLogin(int type) {
        Log.i(TAG, "doShowLogin");
        AbsProcessEventHelper.trackProcessEvent(19990);
        addLoginListener();
        MelteviaSDK.showLogin(this, type);
    }

    @Override
    public void doAutoLogin() {
        Log.i(TAG, "doAutoLogin");
        AbsProcessEventHelper.trackProcessEvent(19990);
        addLoginListener();
        MelteviaSDK.autoLogin(this);
    }

    @Override
    public void doSilentLogin(int type) {
        Log.i(TAG, "doSilentLogin");
        AbsProcessEventHelper.trackProcessEvent(19990);
        addLoginListener();
        MelteviaSDK.silentLogin(this, type);
    }

    @Override
    public void doSwitchAccount(int i) {
        // The outcome arrives through gameSwitchCallBack, which is registered again before
        // MelteviaSDK.switchAccount receives the activity.
        Log.i(TAG, "doSwitchAccount");
        addSwitchListener();
        MelteviaSDK.switchAccount(this);
    }

    @Override
    public void doDeleteAccountEnabled() {
        // Asks whether the account can be deleted, and the answer arrives in
        // gameDeleteCheckCallBack. doDeleteAccount works the same way with
        // gameDeleteAccountCallBack.
        Log.i(TAG, "doDeleteAccountEnabled");
        addDeleteAccountCheckListener();
        MelteviaSDK.deleteAccountEnabled(this);
    }

    @Override
    public void doDeleteAccount() {
        Log.i(TAG, "doDeleteAccount");
        addDeleteAccountListener();
        MelteviaSDK.deleteAccount(this);
    }

    @Override
    public void logout() {
        // Logout completion arrives through gameLogoutCallBack, which is registered again first.
        Log.i(TAG, "logout");
        addLogoutListener();
        MelteviaSDK.logout(this);
    }

    @Override
    public void doqueryProductList() {
        // Gson serialises the whole Result wrapper, not just the product list. Native code
        // therefore receives whatever fields Result holds alongside the products.
        MelteviaSDK.queryProductList(this, new GameProductsCallBack() {
            @Override
            public void onComplete(Result<List<ProductBean>> result) {
                SDKJNI.queryProductListComplete(gson.toJson(result));
            }
        });
    }

    @Override
    public void doPay(String productID, String payUrl) {
        // ParsePayParams builds the payment request from the product id and pay URL. Success sends
        // String.valueOf(result), so a null result arrives as the text null. Failure sends type,
        // code, message and result as one JSON string, and cancel sends the raw result.
        MelteviaSDK.pay(this, ParsePayParams.parse(productID, payUrl), new GamePayCallBack() {
            @Override
            public void paySuccess(String result) {
                try {
                    Log.i(TAG, "支付成功！");
                    SDKJNI.payFinish(String.valueOf(result));
                } catch (Exception e) {
                }
            }

            @Override
            public void payFail(int type, int errorCode, String errorMessage, String result) {
                try {
                    Log.e(TAG, "支付失败！");
                    SDKJNI.payFail(ParseErrorParams.toJsonString(type, errorCode, errorMessage, result));
                } catch (Exception e) {
                }
            }

            @Override
            public void payCancel(String result) {
                Log.e(TAG, "支付取消！ result ");
                SDKJNI.payCancel(result);
            }
        });
    }

    @Override
    public void submitExtraData(int code, String data) {
        // SubmitExtraDataParams parses the code and data. The three outcomes are only logged; none
        // of them is sent back through SDKJNI.
        MelteviaSDK.submitExtraData(this, SubmitExtraDataParams.parse(code, data), new GameSubmitDataCallBack() {
            @Override
            public void submitDataSuccess() {
                Log.i(TAG, "submitDataSuccess");
            }

            @Override
            public void submitDataFail() {
                Log.e(TAG, "submitDataFail");
            }

            @Override
            public void submitDataCancel() {
                Log.e(TAG, "submitDataCancel");
            }
        });
    }

    @Override
    public void openPersonalCenter(String data) {
        // The data string reaches MelteviaSDK unparsed, and the reply goes back as code and
        // message JSON.
        MelteviaSDK.openPersonalCenter(this, data, new OpenPersonalCenterCallback() {
            @Override
            public void openPersonalCenterBack(int errorCode, String errorMsg) {
                Log.i(TAG, "openPersonalCenter code=" + errorCode + "--msg=" + errorMsg);
                SDKJNI.openPersonalCenterCallback(ParseErrorParams.toJsonString(errorCode, errorMsg));
            }
        });
    }

    @Override
    public void openSound() {
        // Always reports "0" and does not ask MelteviaSDK.
        SDKJNI.isOpenSound("0");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MelteviaSDK.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        // Each lifecycle method runs the activity's own handling through super first, then tells
        // MelteviaSDK.
        super.onResume();
        MelteviaSDK.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MelteviaSDK.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MelteviaSDK.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        MelteviaSDK.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MelteviaSDK.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // MelteviaSDK receives the context that was passed in, not the activity's own base context.
        MelteviaSDK.activityAttachBaseContext(newBase);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MelteviaSDK.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MelteviaSDK.activityOnConfigurationChanged(newConfig);
    }

    @Override
    public void doSetFloatVisible(boolean visible) {
        MelteviaSDK.setFloatVisible(visible);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Fullscreen is reapplied each time the window gains focus; losing focus does nothing.
        if (hasFocus) {
            ScreenUtils.fullScreen(getWindow());
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The value returned by super is ignored and false is returned for every key, so each
        // key-up is reported as not handled. Volume up and volume down also reapply fullscreen.
        super.onKeyUp(keyCode, event);
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                ScreenUtils.fullScreen(getWindow());
                break;
        }
        return false;
    }

    @Override
    public void checkBindState() {
        // JsonUtils, not Gson, serialises the bind list on success. Failure sends code and message
        // JSON.
        MelteviaSDK.checkBindState(this, new GameCheckBindCallBack() {
            @Override
            public void checkBindSuccess(List<BindInfoResult> bindInfoResult) {
                String result = JsonUtils.toJson(bindInfoResult);
                SDKJNI.checkBindSuccess(result);
            }

            @Override
            public void checkBindFail(int errorCode, String errorMessage) {
                SDKJNI.checkBindFail(ParseErrorParams.toJsonString(errorCode, errorMessage));
            }
        });
    }

    @Override
    public void bindAccount(int type) {
        // In the failure callback, the callback's own type parameter shadows the method's type.
        // The failure JSON therefore carries the type reported by the SDK, not the type that was
        // requested.
        MelteviaSDK.bindAccount(this, type, new GameBindCallBack() {
            @Override
            public void bindSuccess(BindInfoResult bindInfoResult) {
                String result = JsonUtils.toJson(bindInfoResult);
                SDKJNI.bindSuccess(result);
            }

            @Override
            public void bindFail(int type, int errorCode, String errorMessage) {
                SDKJNI.bindFail(ParseErrorParams.toJsonString(type, errorCode, errorMessage));
            }
        });
    }

    @Override
    public void updateAccSuccess() {
        MelteviaSDK.updateAccSuccess();
    }

    @Override
    public void socialPlugin(String shareParam) {
        // Native calls to socialPlugin take exactly the same path as share.
        share(shareParam);
    }

    @Override
    public void share(String param) {
        // ShareParams parses the JSON parameter. Start, success and cancel return the share id as
        // plain text, while failure returns code and message JSON.
        MelteViaSDKSocial.share(this, ShareParams.parse(param), new GameShareCallBack() {
            @Override
            public void onShareStart(String shareId) {
                SDKJNI.onShareStart(shareId);
            }

            @Override
            public void onShareSuccess(String shareId) {
                SDKJNI.onShareSuccess(shareId);
            }

            @Override
            public void onShareFail(int errorCode, String errorMessage) {
                SDKJNI.onShareFail(ParseErrorParams.toJsonString(errorCode, errorMessage));
            }

            @Override
            public void onShareCancel(String shareId) {
                SDKJNI.onShareCancel(shareId);
            }
        });
    }

    @Override
    public void backPressed() {
        // The integer the SDK hands back is forwarded unchanged to native code.
        MelteviaSDK.backPressed(new BackPressedCallBack() {
            @Override
            public void backPressedCallback(int i) {
                SDKJNI.backPressedCallback(i);
            }
        });
    }

    @Override
    public void startScreenShotListen() {
        // Each screenshot path the SDK reports is forwarded as plain text; stopScreenShotListen
        // ends the listening.
        MelteviaSDK.startScreenShotListen(new ScreenShotCallBack() {
            @Override
            public void getScreenShotPath(String path) {
                SDKJNI.getScreenShotPathCallBack(path);
            }
        });

    }

    @Override
    public void stopScreenShotListen() {
        MelteviaSDK.stopScreenShotListen();
    }

    @Override
    public void saveGamePhotoToAlbum(String filePath) {
        // The outcome is wrapped as JSON with keys result and photoPath, for example
        // {"result":true,"photoPath":"p"}. A JSONException is swallowed, so in that case no reply
        // is sent.
        MelteviaSDK.saveGamePhotoToAlbum(MainActivity.this, filePath, new SavePhotoCallBack() {
            @Override
            public void savePhotoResult(boolean b, String s) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("result", b);
                    jsonObject.put("photoPath", s);
                    SDKJNI.savePhotoCallback(jsonObject.toString());
                }catch (JSONException je){
                    je.fillInStackTrace();
                }
            }
        });
    }

    @Override
    public void initVoice() {
        // Registers one voice callback whose methods build the JSON replies. Key spellings differ
        // between replies: login and logout use errorCode, while send, stop-speech and
        // download-by-URL use errorcode, so native parsers must match each reply exactly.
        // Android's JSONObject drops a key whose value is null, so a null argument leaves its key
        // out.
        MelteviaSDK.initVoice(MainActivity.this, new VoiceCallback() {
            @Override
            public void loginCallback(String s, Integer integer) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    // The login reply carries the integer under errorCode and the string under
                    // userId.
                    jsonObject.put("errorCode", integer);
                    jsonObject.put("userId", s);
                    SDKJNI.voiceLoginCallback(jsonObject.toString());
                }catch (JSONException je){
                    je.fillInStackTrace();
                }
            }

            @Override
            public void logoutCallback() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    // Logout always reports errorCode 0.
                    jsonObject.put("errorCode", 0);
                    SDKJNI.voiceLogoutCallback(jsonObject.toString());
                }catch (JSONException je){
                    je.fillInStackTrace();
                }

            }

            @Override
            public void receiveVoiceMsg(VoiceMessage voiceMessage) {
                // Gson serialises incoming voice messages, so the keys follow the VoiceMessage
                // field names.
                SDKJNI.receiveVoiceMsg(gson.toJson(voiceMessage));
            }

            @Override
            public void onSendAudioMessageCallBack(Long requestId, Integer errorCode, String extraText, String savePath, Integer audioTime, Integer sendTime, Boolean isForbidRoom, Integer reasonType, Long forbidEndTime) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    // The send reply uses the keys requestID and mExtraText with exactly these
                    // spellings, while the remaining keys match the parameter names.
                    jsonObject.put("requestID", requestId);
                    jsonObject.put("errorcode", errorCode);
                    jsonObject.put("mExtraText", extraText);
                    jsonObject.put("savePath", savePath);
                    jsonObject.put("audioTime", audioTime);
                    jsonObject.put("sendTime", sendTime);
                    jsonObject.put("isForbidRoom", isForbidRoom);
                    jsonObject.put("reasonType", reasonType);
                    jsonObject.put("forbidEndTime", forbidEndTime);
                    SDKJNI.onSendAudioMessageCallBack(jsonObject.toString());
                }catch (JSONException je){
                    je.fillInStackTrace();
                }
            }

            @Override
            public void onDownloadCallBack(Integer i, VoiceMessage dataObject, String filePath) {
                // Only i equal to 0 counts as success. In that case the file path is stored on the
                // message and the whole message is sent. Any other value, for example 3, sends
                // {"errorCode":1}, so the value of i itself never reaches native code.
                if(i==0){
                    dataObject.setSavePath(filePath);
                    SDKJNI.onDownloadCallBack(gson.toJson(dataObject));
                }else {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("errorCode",1);
                        SDKJNI.onDownloadCallBack(jsonObject.toString());
                    }catch (JSONException je){
                        je.fillInStackTrace();
                    }
                }


            }

            @Override
            public void OnStopAudioSpeechStatusCallBack(Integer errorcode, Long msgId, String fileurl, Integer duration, Integer filesize, String path, String text) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    // Several stop-speech keys are renamed from the parameters, for example
                    // fileurl becomes fileUrl and filesize becomes fileSize.
                    jsonObject.put("errorcode", errorcode);
                    jsonObject.put("msgId", msgId);
                    jsonObject.put("fileUrl", fileurl);
                    jsonObject.put("duration", duration);
                    jsonObject.put("fileSize", filesize);
                    jsonObject.put("path", path);
                    jsonObject.put("text", text);
                    SDKJNI.OnStopAudioSpeechStatusCallBack(jsonObject.toString());
                }catch (JSONException je){
                    je.fillInStackTrace();
                }

            }

            @Override
            public void onDownloadByUrlCallBack(Integer errorcode, String fileurl, String path) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    // path is sent under the key savePath, matching the send reply.
                    jsonObject.put("errorcode",errorcode);
                    jsonObject.put("fileUrl",fileurl);
                    jsonObject.put("savePath",path);
                    SDKJNI.onDownloadByUrlCallBack(jsonObject.toString());
                }catch (JSONException je){
                    je.fillInStackTrace();
                }

            }
        });
    }

    @Override
    public void downloadVoice(long msgId, String savePath) {
        // This method and the voice control calls after it pass their arguments straight to
        // MelteviaSDK. Their outcomes come back through the VoiceCallback given in initVoice.
        MelteviaSDK.downloadVoice(msgId, savePath);
    }

    @Override
    public void startRecordAudio(String filePath, int durationLimit) {
        MelteviaSDK.startRecordAudio(filePath, durationLimit);
    }

    @Override
    public void stopAndSendAudio(String extraText) {
        MelteviaSDK.stopAndSendAudio(extraText);
    }

    @Override
    public void cancelRecordAudio() {
        MelteviaSDK.cancelRecordAudio();
    }

    @Override
    public void startPlayAudio(String url) {
        MelteviaSDK.startPlayAudio(url);
    }

    @Override
    public void stopPlayAudio() {
        MelteviaSDK.stopPlayAudio();
    }

    @Override
    public void voiceLogin(String userid, String usersign, String config) {
        MelteviaSDK.voiceLogin(userid, usersign, config);
    }

    @Override
    public void voiceLogout() {
        MelteviaSDK.voiceLogout();
    }

    @Override
    public void joinChatRoom(String roomId) {
        MelteviaSDK.joinChatRoom(roomId);
    }

    @Override
    public void leaveChatRoom(String roomId) {
        MelteviaSDK.leaveChatRoom(roomId);
    }

    @Override
    public void startAudioSpeech(boolean showText) {
        MelteviaSDK.startAudioSpeech(showText);
    }

    @Override
    public void stopAudioSpeech() {
        MelteviaSDK.stopAudioSpeech();
    }

    @Override
    public void downloadFileByUrl(String fileUrl, String savePath) {
        MelteviaSDK.downloadFileByUrl(fileUrl,savePath);
    }

    @Override
    public void checkPermission(String jsonStr) {
        // Expects JSON with an int requestCode and an array permissionList, for example
        // {"requestCode":7,"permissionList":["android.permission.CAMERA"]}. Bad JSON or a missing
        // key throws JSONException, which is printed, and then no callback reaches native code.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            int request = jsonObject.getInt("requestCode");
            JSONArray permissionJson = jsonObject.getJSONArray("permissionList");
            String[] permissionArray = new String[permissionJson.length()];
            for (int i = 0; i < permissionJson.length(); i++) {
                String p = permissionJson.getString(i);
                permissionArray[i] = p;
            }
            MelteViaSDKPermission.checkPermission(this, request, permissionArray, new CheckPermissionCallBack() {
                @Override
                public void result(String s) {
                    // The string from the SDK is wrapped with code 0 in ParseErrorParams JSON.
                    String result = ParseErrorParams.toJsonString(0,s);
                    SDKJNI.CheckPermissionCallBack(result);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestPermission(String jsonStr) {
        // Parses the same JSON shape as checkPermission. The answer is wrapped with code 0 and
        // sent through AskPermissionCallBack.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            int request = jsonObject.getInt("requestCode");
            JSONArray permissionJson = jsonObject.getJSONArray("permissionList");
            String[] permissionArray = new String[permissionJson.length()];
            for (int i = 0; i < permissionJson.length(); i++) {
                String p = permissionJson.getString(i);
                permissionArray[i] = p;
            }
            MelteViaSDKPermission.requestPermission(this, request, permissionArray, new AskPermissionCallBack() {
                @Override
                public void result(String s) {
                    String result = ParseErrorParams.toJsonString(0,s);
                    SDKJNI.AskPermissionCallBack(result);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openPermissionsSetting(String jsonStr) {
        try {
            // Parses the same JSON shape as checkPermission, but passes no callback, so native
            // code gets no reply.
            JSONObject jsonObject = new JSONObject(jsonStr);
            int request = jsonObject.getInt("requestCode");
            JSONArray permissionJson = jsonObject.getJSONArray("permissionList");
            String[] permissionArray = new String[permissionJson.length()];
            for (int i = 0; i < permissionJson.length(); i++) {
                String p = permissionJson.getString(i);
                permissionArray[i] = p;
            }
            MelteViaSDKPermission.openPermissionsSetting(MainActivity.this, request, permissionArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getData(String key) {
        // Looks up one key in the SDK data store and returns its value through dataCallBack as
        // plain text.
        String val = MelteviaSDK.getData(MainActivity.this).getValue(key);
        SDKJNI.dataCallBack(val);
    }

    @Override
    public void unBindAccount(String jsonStr) {
        // bindType stays 0 when the JSON cannot be parsed, and optInt also yields 0 when type is
        // absent. For example, {} gives 0 and {"type":2} gives 2. The unbind call is made in every
        // case.
        int bindType = 0;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            bindType = jsonObject.optInt("type");
        } catch (Exception e) {
            e.printStackTrace();
        }
        MelteviaSDK.unBindAccount(MainActivity.this, bindType, new UnBindAccCallback() {
            @Override
            public void unBindSuccess(BindAccResult result) {
                SDKJNI.unBindAccSuccess(result.toJsonString());
            }

            @Override
            public void unBindFail(int type, int errorCode, String message) {
                SDKJNI.unBindAccFail(ParseErrorParams.toJsonString(type, errorCode, message));
            }
        });
    }

    @Override
    public void gameEvent(int code, String data, String recordDeit) {
        // The code is set on the parsed params once more, so the event carries the caller's code
        // whatever parse did with it. recordDeit passes through unchanged.
        SubmitExtraDataParams params = SubmitExtraDataParams.parse(code, data);
        params.setCode(code);
        MelteviaSDK.gameEvent(this, params, recordDeit);
    }

    @Override
    public void trackEvent(int type, String bean, String publicData, String channelCode, String exMap) {
        // exMap is read as a string-to-string map with Gson. type selects the bean class: 0 gives
        // ProcessBean, 1 gives PageBean and 2 gives ClickBean. Any other type leaves object null,
        // and it is still passed to trackEvent.
        Map map = gson.fromJson(exMap, new TypeToken<Map<String, String>>() {
        }.getType());
        Object object = null;
        if (type == 0) {
            object = gson.fromJson(bean, ProcessBean.class);
        } else if (type == 1) {
            object = gson.fromJson(bean, PageBean.class);
        } else if (type == 2) {
            object = gson.fromJson(bean, ClickBean.class);
        }
        MelteviaSDK.trackEvent(type, object, map);
    }

    @Override
    public void registerPush(boolean flag, String intentExtra) {
        // Only failure is reported back, as code and message JSON; success produces no SDKJNI
        // call.
        MelteviaSDK.registerPush(this, flag, intentExtra, new RegisterPushCallBack() {
            @Override
            public void onFail(int code, String message) {
                String result = ParseErrorParams.toJsonString(code, message);
                SDKJNI.registerPushFailCallback(result);
            }
        });
    }

    @Override
    public void openCustomerService(String data) {
        // CustomerServiceParam parses the data string, and the reply carries type, code and
        // message.
        MelteviaSDK.openCustomerService(this, CustomerServiceParam.parse(data), new OpenCustomerServiceCallback() {
            @Override
            public void openCustomerServiceBack(int type, int errorCode, String errorMsg) {
                Log.i(TAG, "openCustomerService -- type=" + type + "--errorCode=" + errorCode + "--errorMsg=" + errorMsg);
                SDKJNI.openCustomerServiceCallback(ParseErrorParams.toJsonString(type, errorCode, errorMsg));
            }
        });
    }

    @Override
    public void openEvaluationSystem(String data) {
        // The evaluation data is passed unparsed, and the reply carries only code and message.
        MelteviaSDK.openEvaluationSystem(this, data, new OpenEvaluationSystemCallback() {
            @Override
            public void openEvaluationSystemBack(int errorCode, String errorMsg) {
                Log.i(TAG, "openCustomerService --errorCode=" + errorCode + "--errorMsg=" + errorMsg);
                SDKJNI.openEvaluationSystemCallback(ParseErrorParams.toJsonString(errorCode, errorMsg));
            }
        });
    }

    @Override
    public void openAchievementSystem(String info) {
        // AchievementParams parses the info string, and the reply carries type, code and message.
        MelteviaSDK.openAchievementSystem(this, AchievementParams.parse(info), new OpenAchievementSystemCallback() {
            @Override
            public void openAchievementSystemBack(int type, int errorCode, String errorMsg) {
                Log.i(TAG, "openAchievementSystem -- type=" + type + "--errorCode=" + errorCode + "--errorMsg=" + errorMsg);
                SDKJNI.openAchievementSystemCallback(ParseErrorParams.toJsonString(type, errorCode, errorMsg));
            }
        });
    }

    @Override
    public void initAdsSDK(Activity activity) {
        // The ad methods use the activity passed in, not this one.
        MelteviaSDK.initAdsSDK(activity);
    }

    @Override
    public void loadRewardAd(Activity activity, AdConfig adConfig) {
        // Each reward video event maps to the SDKJNI call of the same kind. Only the no-reward
        // event carries a string.
        MelteviaSDK.loadRewardAd(activity, adConfig, new VideoAdsCallBack() {
            @Override
            public void onRewardVideoLoaded() {
                SDKJNI.onRewardVideoLoaded();
            }

            @Override
            public void VideoAdClicked() {
                SDKJNI.VideoAdClicked();
            }

            @Override
            public void onVideoAdClosed() {
                SDKJNI.onVideoAdClosed();
            }

            @Override
            public void onVideoAdDisplayed() {
                SDKJNI.onVideoAdDisplayed();
            }

            @Override
            public void onVideoAdReward() {
                SDKJNI.onVideoAdReward();
            }

            @Override
            public void onVideoAdDontReward(String s) {
                SDKJNI.onVideoAdDontReward(s);
            }
        });
    }

    @Override
    public void showRewardAd() {
        MelteviaSDK.showRewardAd();
    }

    @Override
    public void loadBannerAd(Activity activity, AdConfig adConfig) {
        // Banner load, failure and show events are received here, but none of them reaches native
        // code.
        MelteviaSDK.loadBannerAd(activity, adConfig, new BannerAdCallback() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdLoadFail(String reason) {
            }

            @Override
            public void onAdShow() {
            }
        });
    }

    @Override
    public void showBannerAd() {
        MelteviaSDK.showBannerAd();
    }

    @Override
    public void hideBannerAd() {
        MelteviaSDK.hideBannerAd();
    }

    @Override
    public void showShareAndLikeActivities(String roleParams) {
        try {
            // Gson reads the role JSON into RoleParams. Any exception, including bad JSON, is
            // logged through LogUtils, and the activities are then not shown.
            RoleParams rp = gson.fromJson(roleParams, RoleParams.class);
            MelteViaSDKActivities.showShareAndLikeActivities(this, rp);
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }

    @Override
    public void showInvitationCodeActivities(String roleParams) {
        try {
            // Same parsing and logging as showShareAndLikeActivities, for the invitation code
            // activities.
            RoleParams rp = gson.fromJson(roleParams, RoleParams.class);
            MelteViaSDKActivities.showInvitationCodeActivities(this, rp);
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }
}
