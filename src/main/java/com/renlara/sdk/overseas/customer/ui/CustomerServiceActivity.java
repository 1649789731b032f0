/*
 * Shows the customer-service web page inside a WebView and bridges it to the device. onCreate
 * reads a CustomerServiceEntity from the launching intent, finishing at once if it is absent, then
 * loads the configured page and installs clients that call back into this activity. One callback
 * pushes a JSON blob of device, app, user and role data into the page through callJs. The other
 * serves the page's file inputs, choosing a picker by API level and, on API 23 to 32, first
 * requesting storage read permission. Pending WebView callbacks are held in fields and answered
 * once from onActivityResult or the permission result.
 */
package com.renlara.sdk.overseas.customer.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renlara.sdk.common.permission.Road7Permission;
import com.renlara.sdk.common.util.AppUtils;
import com.renlara.sdk.common.util.DateUtils;
import com.renlara.sdk.common.util.DeviceUtils;
import com.renlara.sdk.common.util.JsonUtils;
import com.renlara.sdk.common.util.LogUtils;
import com.renlara.sdk.common.util.NetWorkUtils;
import com.renlara.sdk.common.util.ResourceUtils;
import com.renlara.sdk.overseas.entity.CustomerServiceEntity;
import com.renlara.sdk.overseas.init.InitManagerImpl;
import com.renlara.sdk.overseas.init.entity.ConfigEntity;
import com.renlara.sdk.overseas.init.entity.InitializeEntity;
import com.renlara.sdk.overseas.user.UserManagerImpl;
import com.renlara.sdk.overseas.user.entity.UserInfo;
import com.renlara.sdk.overseas.util.AlertDialogUtils;
import com.renlara.sdk.overseas.util.LanguageUtils;
import com.renlara.sdk.overseas.util.OrientationUtil;
import com.renlara.sdk.overseas.util.SDKUtils;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class CustomerServiceActivity extends Activity {


    /**
     * Intent extra key; the launcher must put a Parcelable CustomerServiceEntity under it, or
     * onCreate finishes the activity immediately.
     */
    public static final String PARAM_CUSTOMER_SERVICE = "customerServiceEntity";
    // 文件选择器回调
    private ValueCallback<Uri[]> mUploadMessages;
    // 图片选择器回调
    private ValueCallback<Uri> mUploadMsg;
    private WebView mWebView;
    /**
     * Kept from the last showFileChooser call so selectPicture can still build the intent after an
     * asynchronous permission grant.
     */
    private WebChromeClient.FileChooserParams mFileChooserParams;
    private CustomerServiceEntity mCustomerServiceEntity;


    /**
     * Each request code routes one picker's result in onActivityResultAboveL; 103 is used only for
     * the permission request and never reaches onActivityResult.
     */
    public static final int REQUEST_SELECT_FILE_CODE = 100;
    private static final int REQUEST_FILE_CHOOSER_CODE = 101;
    private static final int REQUEST_PICTURE_CHOOSER_CODE = 102;
    private static final int REQUEST_FILE_CHOOSER_PERMISSION_CODE = 103;


    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId("r7_activity_customer_service"));
        OrientationUtil.INSTANCE.setOrientation(this);
        OrientationUtil.INSTANCE.fullScreen(this);
        // In portrait the header gets top padding equal to the status bar height, so its icons sit
        // below the bar.
        if (!OrientationUtil.isLandscape()) {
            LinearLayout linearLayout =  findViewById(ResourceUtils.getId("header_layout"));
            linearLayout.setPadding(0,getStatusBarHeight(this),0,0);
        }

        // API 33 added the typed getParcelableExtra; older versions need the deprecated untyped
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            mCustomerServiceEntity = getIntent().getParcelableExtra(PARAM_CUSTOMER_SERVICE, CustomerServiceEntity.class);
        }else {
            //noinspection deprecation
            mCustomerServiceEntity = getIntent().getParcelableExtra(PARAM_CUSTOMER_SERVICE);
        }

        // Without the entity getJsonParam has no level or role data, so the activity closes before
        // the WebView is set up.
        if (mCustomerServiceEntity == null) {
            finish();
            return;
        }
        initWebView();
        setOnClick();
    }

    private void setOnClick() {
        ImageView mBackIv = findViewById(ResourceUtils.getId("iv_back"));
        // The back icon walks the web history first and closes the activity only when no earlier
        // page remains; the close icon always finishes.
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });

        ImageView mCloseIv = findViewById(ResourceUtils.getId("ic_close"));
        mCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        mWebView = findViewById(ResourceUtils.getId("web_customer_service"));

        WebSettings webSettings = mWebView.getSettings();
        //如果访问的页面中有Javascript，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        //设置自适应屏幕，两者合用
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);//将图片调整到适合webView的大小
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        //缩放操作
        webSettings.setSupportZoom(true);//支持缩放，默认为true。是下面那个的前提。
        webSettings.setBuiltInZoomControls(true);//设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setDisplayZoomControls(false);//隐藏原生的缩放控件
        webSettings.setAllowFileAccess(true);//设置可以访问文件
        webSettings.setLoadsImagesAutomatically(true);//支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式


        // DOM storage lets the page's scripts use localStorage and sessionStorage.
        webSettings.setDomStorageEnabled(true);

        //webView必须设置WebChromeClient才能显示JS弹框，选择图片，进度条等


        ConfigEntity configEntity = InitManagerImpl.INSTANCE.getConfigEntity();
        // With no config the page is never loaded and neither client is installed, so the JS
        // bridge and the file chooser stay inactive.
        if (configEntity == null) {
            LogUtils.e("cs_url is null");
            return;
        }
        LogUtils.d("cs_url:" + configEntity.getPublics().getCs_url());
        mWebView.loadUrl(configEntity.getPublics().getCs_url());
        // The WebViewClient is given callJs as its callback, so the page receives the device JSON
        // whenever that client fires it.
        mWebView.setWebViewClient(new Road7WebViewClient(CustomerServiceActivity.this::callJs));
        mWebView.setWebChromeClient(new Road7WebChromeClient(new Road7WebChromeClient.OpenFileChooserCallBack() {
            @Override
            public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {

                LogUtils.d("openFileChooserCallBack()----" + acceptType);
                // Single-file path: stores the callback and opens an image-only content chooser
                // whose result returns as REQUEST_FILE_CHOOSER_CODE.
                mUploadMsg = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "Image Chooser"), CustomerServiceActivity.REQUEST_FILE_CHOOSER_CODE);
            }

            @Override
            public void showFileChooserCallBack(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                LogUtils.d("showFileChooserCallBack()----" + filePathCallback.getClass().getName());

                // A request that is still open is answered with null first, so the page never has
                // two choosers outstanding.
                if (mUploadMessages != null) {
                    mUploadMessages.onReceiveValue(null);
                }
                mUploadMessages = filePathCallback;
                mFileChooserParams = fileChooserParams;

                // Picker by API level: below 23 no runtime permission exists, 33 and up uses the
                // system photo picker, and 23 to 32 must hold READ_EXTERNAL_STORAGE before
                // selectPicture.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    selectPicture();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        openPictureChooser();
                    } else {
                        try {
                            String permission = "android.permission.READ_EXTERNAL_STORAGE";
                            if(CustomerServiceActivity.this.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED){
                                LogUtils.d("权限已经申请，可以直接使用");
                                selectPicture();
                            } else if(CustomerServiceActivity.this.shouldShowRequestPermissionRationale(permission)){
                                // The rationale flag is set only after an earlier denial, so the
                                // request is cancelled and the dialog points the user to settings
                                // instead of asking again.
                                LogUtils.d("用户已拒绝该权限，需要自定义弹窗引导用户去设置页授权");
                                if (mUploadMessages != null) {
                                    mUploadMessages.onReceiveValue(null);
                                    mUploadMessages = null;
                                }
                                showInContextUI();
                            } else {
                                LogUtils.d("未获取权限,需要申请权限");
                                // The answer arrives asynchronously in onRequestPermissionsResult
                                // with code 103; mUploadMessages stays pending until then.
                                requestPermissions(new String[]{permission},REQUEST_FILE_CHOOSER_PERMISSION_CODE);
                            }
                        } catch (ActivityNotFoundException e) {
                            // If no activity can handle the intent, the pending callback is
                            // answered with null so the page's file input is released.
                            if (mUploadMessages != null) {
                                mUploadMessages.onReceiveValue(null);
                                mUploadMessages = null;
                            }
                        }
                    }
                }

            }
        }));

    }

    private void selectPicture() {
        // Params are set only by showFileChooserCallBack; without them there is nothing to build
        // the intent from.
        if (mFileChooserParams == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // createIntent builds the chooser from the page's accept types; the extra adds
            // multi-select, and the result comes back as REQUEST_SELECT_FILE_CODE.
            Intent intent = mFileChooserParams.createIntent();
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(intent, REQUEST_SELECT_FILE_CODE);
        }
    }

    private void openPictureChooser() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The photo picker needs no storage permission; the page can receive at most 3 images
            // from one pick.
            Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            intent.setType("image/*");
            intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 3);
            startActivityForResult(intent, REQUEST_PICTURE_CHOOSER_CODE);
        }
    }

    private void showInContextUI() {
        // Cancel passes no action; confirm sends the user to the app's permission settings.
        AlertDialogUtils.createAndShowDoubleBtnDialog(this,
                ResourceUtils.getString("road7_text_user_permission_alert_title"),
                ResourceUtils.getString("road7_text_permission_alert_message"),
                ResourceUtils.getString("road7_text_permission_alert_cancel"),
                ResourceUtils.getString("road7_text_permission_alert_confirm"),
                null,
                () -> {
                    Road7Permission.openPermissionSettings(this);
                    return null;
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_FILE_CHOOSER_PERMISSION_CODE){
            boolean albumAccepted = false;
            // An empty result array, as from an interrupted request, counts as denied.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                //true  允许
                albumAccepted = true;
            }

            LogUtils.d(albumAccepted ? "用户同意了权限" : "用户拒绝了权限");
            // On denial the pending callback is answered with null before the settings dialog, so
            // the page is not left waiting.
            if (albumAccepted){
                selectPicture();
            }else {
                if (mUploadMessages != null) {
                    mUploadMessages.onReceiveValue(null);
                    mUploadMessages = null;
                }
                showInContextUI();
            }
        }
    }

    private void callJs(){
        String json = getJsonParam();
        // The JSON is escaped and wrapped in single quotes as the argument of the page's callJS
        // function; evaluateJavascript runs it and the return value is ignored.
        String url = "javascript:callJS('"+escapeJsString(json)+"')";
        if (mWebView == null) return;
        LogUtils.e(url);
        mWebView.evaluateJavascript(url, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // 不处理JS返回值
            }
        });
    }

    /**
     * Escapes each character so the text stays one single-quoted JavaScript literal: quotes and
     * backslashes get a backslash, newlines become \n and \r, angle brackets become \x3C and \x3E
     * so no literal tag appears, and U+2028/U+2029 become escapes since older engines treat them
     * as line breaks. For example a'b<c becomes a\'b\x3Cc, and null gives an empty string.
     */
    private static String escapeJsString(String value) {
        if (value == null) {
            return "";
        }
        // Sized with 16 spare characters, since escaping only ever lengthens the text.
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '<': sb.append("\\x3C"); break;
                case '>': sb.append("\\x3E"); break;
                case (char) 0x2028: sb.append("\\u2028"); break;
                case (char) 0x2029: sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private String getJsonParam(){
        Map<String,Object> param = new HashMap<>();
        param.put("source",1);//客户端来源，1:ANDROID，2:IOS
        param.put("network",NetWorkUtils.isWifiConnect()?0:1);//网络连接类型，0:WIFI，1:蜂窝数据
        param.put("model",Build.MODEL);// 设备型号
        param.put("operatorOs","android"+ Build.VERSION.RELEASE);// 操作系统及版本
        param.put("deviceNo",DeviceUtils.getDeviceNo());// 设备（机器/标识）号
        param.put("device",JsonUtils.getMap(DeviceUtils.getDeviceInfo()));// 设备详细信息
        param.put("packageName",AppUtils.getPackageName());// 应用包名
        param.put("version",AppUtils.getVersionName());// 游戏版本号
        param.put("sdkVersion", SDKUtils.getSdkVersion());// sdk版本号
        param.put("clientTime",DateUtils.getCurrentTime());// 当前时间
        param.put("isp",NetWorkUtils.getNetOperator());//手机运营商
        param.put("language",LanguageUtils.getLanguage());//本地语言
        InitializeEntity initializeEntity = InitManagerImpl.INSTANCE.getInitializeEntity();
        // appId and packageId are added only once initialization has produced an entity; otherwise
        // the keys are absent rather than empty.
        if (initializeEntity != null) {
            param.put("appId", initializeEntity.appId); // 游戏标识
            param.put("packageId",initializeEntity.packageId);// 渠道id
        }
        UserInfo userInfo = UserManagerImpl.INSTANCE.getUserInfo();
        // With no logged-in user the three user keys are empty strings; otherwise a null
        // gameUserId or email also becomes empty, while userId is passed as returned.
        if(userInfo == null){
            param.put("userId",""); //sdk用户标示
            param.put("gameUserId",""); // 游戏用户标识
            param.put("email",""); // 邮箱
        }else {
            param.put("userId",userInfo.getUserId()); //sdk用户标示
            String gameUserId = userInfo.getGameUserId();
            param.put("gameUserId",gameUserId == null? "":gameUserId); // 游戏用户标识
            String email = userInfo.getEmail();
            param.put("email",email == null? "":email); // 邮箱
        }
        // Levels are turned into strings by concatenation, so a level of 12 is sent as "12".
        param.put("level",""+mCustomerServiceEntity.level);//玩家等级
        param.put("vipLevel",""+mCustomerServiceEntity.vipLevel);//VIP等级
        //角色信息
        String roleId = mCustomerServiceEntity.roleId;
        String roleName = mCustomerServiceEntity.roleName;
        String gameZoneId = mCustomerServiceEntity.gameZoneId;


        // Missing role fields are only logged; each is still sent, as an empty string.
        if (roleId == null || roleName == null || gameZoneId == null){
            LogUtils.i("角色信息不齐全");
        }
        //角色id
        param.put("roleId",roleId == null? "":roleId);
        //角色名称
        param.put("roleName",roleName == null? "":roleName);
        //分区信息
        param.put("gamezoneId",gameZoneId == null? "":gameZoneId);
        return JsonUtils.toJson(param);
    }
    @Override
    protected void onDestroy() {
        // Teardown order: blank the page and history, detach the view from its parent, then
        // destroy it; the field is nulled so later callJs calls return early.
        LogUtils.e("webView onDestroy");
        if (mWebView != null) {
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back follows the same rule as the back icon: go back in web history if
        // possible, otherwise default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();// 返回上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 answers whichever callback is pending with null, the single-URI one
        // first; other codes go on to onActivityResultAboveL.
        if (requestCode == 0) {
            if (mUploadMsg != null) {
                mUploadMsg.onReceiveValue(null);
                mUploadMsg = null;
                return;
            }
            if (mUploadMessages != null) {
                mUploadMessages.onReceiveValue(null);
                mUploadMessages = null;
                return;
            }
        }
        onActivityResultAboveL(requestCode, resultCode, data);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case REQUEST_SELECT_FILE_CODE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (mUploadMessages == null) {
                        return;
                    }
                    // When no intent comes back, results stays null, which tells the page that
                    // nothing was chosen.
                    Uri[] results = null;

                    if (intent != null) {
                        String dataString = intent.getDataString();

                        // Multiple picks arrive as ClipData and fill the array item by item; a
                        // data string, when present, replaces that array with one URI. For
                        // example, two picked images with no data string give a two-element array.
                        ClipData clipData = intent.getClipData();
                        if (clipData != null) {
                            results = new Uri[clipData.getItemCount()];
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                ClipData.Item item = clipData.getItemAt(i);
                                results[i] = item.getUri();
                            }
                        }

                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        }
                    }
                    mUploadMessages.onReceiveValue(results);
                    mUploadMessages = null;
                }
                break;

            case REQUEST_FILE_CHOOSER_CODE:
                if (mUploadMsg == null) {
                    return;
                }

                // Cancellation or a missing intent delivers a null URI; the callback is then
                // cleared so it is answered only once.
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                mUploadMsg.onReceiveValue(result);
                mUploadMsg = null;
                break;

            case REQUEST_PICTURE_CHOOSER_CODE:
                if (mUploadMessages == null){
                    return;
                }
                if (intent == null || resultCode != RESULT_OK) {
                    mUploadMessages.onReceiveValue(null);
                    mUploadMessages = null;
                    return;
                }

                // Picked images come back as ClipData, at most 3 by the picker's limit, and are
                // passed on together as one array.
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    Uri[] results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < intent.getClipData().getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        Uri uri = item.getUri();
                        results[i] = uri;
                    }
                    mUploadMessages.onReceiveValue(results);
                    mUploadMessages = null;
                }
                break;
            default:
                break;
        }
    }

    private int getStatusBarHeight(Context context) {
        // Looks up the platform's own status_bar_height dimension in the android package and
        // converts it to pixels for the header padding.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }
}
