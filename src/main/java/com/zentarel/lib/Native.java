/*
 * Bridges native game code to Android. Static methods either act at once on the calling thread
 * (clipboard, version info, device queries, intents, vibration), or pack their arguments into a
 * Bundle and post a Message to one static handler. The handler's switch forwards each code to the
 * static MainActivity context, or to HttpClient and Downloader for HTTP and download requests.
 * setContext must run first, since almost every path dereferences that static field. Notch replies
 * reach native code through nativeNotchHeightCallback, and a JSON type field tells height and info
 * replies apart.
 */
package com.zentarel.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;

import com.games.ddt.startup.GCloudActivity;
import com.games.ddt.startup.MainActivity;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.zentarel.lib.utils.Device;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;

import java.io.File;
import java.util.List;

public class Native extends GCloudActivity {
    public static final String TAG = "[ddt_log]Java";
    /**
     * Codes for the handler below; each public wrapper packs its arguments into a Bundle and posts
     * it under one of these codes.
     */
    public static final int GAME_START = 0;
    public static final int ADD_WEBVIEW = 1;
    public static final int REMOVE_WEBVIEW = 2;
    public static final int SHOW_SOFT_INPUT = 7;
    public static final int HIDE_SOFT_INPUT = 8;
    public static final int SET_CLIP_TEXT = 9;
    public static final int GET_CLIP_TEXT = 10;
    public static final int ADD_NOTIFICATION = 11;
    public static final int ADD_NOTIFICATION_REPEAT = 12;
    public static final int REMOVE_NOTIFICATION = 13;
    public static final int OPEN_MARKET = 14;
    public static final int SET_KEEP_SCREEN_ON = 15;
    public static final int MESSAGE_BOX = 16;
    public static final int BUGLY_STATE = 17;
    public static final int TEXTEDIT_FULL = 18;

    /**
     * HTTP and download codes are routed to HttpClient and Downloader instead of the activity.
     */
    public static final int HTTP_GET = 256;
    public static final int HTTP_POST = 257;

    public static final int DOWNLOAD_START = 512;

    /**
     * Shared by all static methods and the handler; null until setContext runs, and most calls
     * dereference it without a check.
     */
    public static MainActivity context;

    /**
     * Starts true and is written only on the handler thread, when a BUGLY_STATE message is
     * processed.
     */
    protected static boolean _buglyState = true;

    /**
     * HIDE_NAVIGATION and FULLSCREEN hide both bars, and IMMERSIVE keeps them hidden during
     * touches until the user swipes from an edge; HideNavBarListener then posts this runnable
     * again to hide them.
     */
    Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            // Hide the nav bar and status bar
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    };
    public void HideNavBar() {
    }

    public void setContext(MainActivity activity){
        context = activity;
    }
    /**
     * A Handler built with no arguments binds to the Looper of the thread that creates it, here
     * the thread that first initialises this class, so every case runs on that thread, one message
     * at a time. Each case passes msg.getData(), which is an empty Bundle when the sender attached
     * none.
     */
    private static Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg){
            super.handleMessage(msg);
            switch (msg.what){
                case GAME_START:{
                    context.gameStart(msg.getData());
                }break;
                case ADD_WEBVIEW:{
                    context.addWebView(msg.getData());
                }break;
                case REMOVE_WEBVIEW:{
                    context.removeWebView(msg.getData());
                }break;
                case SHOW_SOFT_INPUT:{
                    context.showSoftInput(msg.getData());
                }break;
                case HIDE_SOFT_INPUT:{
                    context.hideSoftInput(msg.getData());
                }break;
                case SET_CLIP_TEXT:{
                    context.setClipText(msg.getData());
                }break;
                case ADD_NOTIFICATION:{
                    context.addNotification(msg.getData());
                }break;
                case ADD_NOTIFICATION_REPEAT:{
                    context.addNotificationRepeat(msg.getData());
                }break;
                case REMOVE_NOTIFICATION:{
                    context.removeNotification(msg.getData());
                }break;
                case OPEN_MARKET:{
                    context.openMarket(msg.getData());
                }break;
                case SET_KEEP_SCREEN_ON:{
                    context.setKeepScreenOn(msg.getData());
                }break;
                case MESSAGE_BOX:{
                    context.messageBox(msg.getData());
                }break;
                case BUGLY_STATE:{
                    Bundle data = msg.getData();
                    // A missing Bundle and a missing key both keep the default true.
                    _buglyState = data != null ? data.getBoolean("enabled", true) : true;
                }break;
                case HTTP_GET:{
                    HttpClient.getImpl().get(msg.getData());
                }break;
                case HTTP_POST:{
                    HttpClient.getImpl().post(msg.getData());
                }break;
                case DOWNLOAD_START:{
                    Downloader.getImpl().start(msg.getData());
                }break;
                case NOTCH_HEIGHT:{
                    //请求刘海屏安全区域
                    context.getNotchHeight(msg.getData());
                }
                case NOTCH_HEIGHT_INFO:{
                    context.getNotchInfo(msg.getData());
                }
            }
        }
    };
    /**
     * Posting is asynchronous: these return at once and the work runs later on the handler's
     * thread, so callers get no result or error back.
     */
    public static void sendHandlerMessage(int what){
       if (handler == null)return;
        // 发送一个空的消息
        handler.sendEmptyMessage(what);
    }
    public static void sendHandlerMessage(int what,Bundle bundle){
        if(handler==null)return;
        Message msg = new Message();
        msg.setData(bundle);
        msg.what = what;
        handler.sendMessage(msg);
    }
    public static void gameStart(){
        sendHandlerMessage(GAME_START);
    }
    /**
     * Geometry and URL travel under the keys left, top, width, height and url for the activity's
     * addWebView.
     */
    public static void addWebView(int left,int top,int width,int height,String url){
        Bundle bundle = new Bundle();
        bundle.putInt("left",left);
        bundle.putInt("top",top);
        bundle.putInt("width",width);
        bundle.putInt("height",height);
        bundle.putString("url",url);
        sendHandlerMessage(ADD_WEBVIEW,bundle);
    }
    public static void removeWebView(){
        sendHandlerMessage(REMOVE_WEBVIEW);
    }
    public static void showSoftInput(){
        sendHandlerMessage(SHOW_SOFT_INPUT);
    }
    public static void hideSoftInput(){
        sendHandlerMessage(HIDE_SOFT_INPUT);
    }
    public static void setClipText(String str){
        Bundle data = new Bundle();
        data.putString("str",str);
        sendHandlerMessage(SET_CLIP_TEXT,data);
    }

    @SuppressLint("ServiceCast")
    public static String getClipText(){
        // Runs directly on the calling thread. Class.forName throws when the clipboard class is
        // absent; that and any other failure, including a null context, end in an empty string.
        try{
            // 判断sdk版本是否支持
            Class.forName("android.content.ClipboardManager");
            ClipboardManager clip =  (ClipboardManager)context.getSystemService(Activity.CLIPBOARD_SERVICE);
           if (clip.hasPrimaryClip()){
               ClipData cd = clip.getPrimaryClip();
               // 控制只粘贴最后一次复制的文本
               int count = cd.getItemCount();
               if (count >= 1){
                   // Takes the last item: with three items it reads index 2. An item without text,
                   // such as a URI-only clip, gives an empty string.
                   ClipData.Item item = cd.getItemAt(count - 1);
                   CharSequence text = item.getText();
                   return text == null ? "" : text.toString();
               }
           }
        }catch (Exception e){

        }
        return "";
    }
    /** 版本号 **/
    public static String getVerisonName() {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        }catch (Exception e){

        }
        return "";
    }
    /** 版本ID **/
    public static String getVerisonCode() {

        // The int versionCode is turned into decimal text, so 42 becomes 42 as a string; any
        // failure returns an empty string.
        try {   //Get package info
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            String versionCode = Integer.toString(info.versionCode);
            return versionCode;

        }catch (Exception e){
        }
        return "";
    }

    public static void addNotification(String json){
        Bundle bundle = new Bundle();
        bundle.putString("json",json);
        sendHandlerMessage(ADD_NOTIFICATION,bundle);
    }

    public static void addNotificationRepeat(String json){
        Bundle bundle = new Bundle();
        bundle.putString("json",json);
        sendHandlerMessage(ADD_NOTIFICATION_REPEAT,bundle);
    }
    public static void removeNotification(int id){
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        sendHandlerMessage(REMOVE_NOTIFICATION, bundle);
    }


    /** OPEN_MARKET **/
    public static boolean openMarket(String url, String package_name){
        // Unlike the posted calls, this starts the intent immediately on the calling thread; an
        // empty URL returns false without trying.
        if (url == null || url.length() == 0)
            return false;
        try{
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // A package name limits resolution to that app; without one, any matching app may open
            // the URL.
            if (package_name != null && package_name.length() > 0) {
                intent.setPackage(package_name);
            }
            // NEW_TASK starts the target in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    // 打开外部url
    public static boolean openWebViewExternal(String url){
        // Same as openMarket but with no package and no NEW_TASK flag; exceptions such as no
        // matching app return false.
        if (url == null || url.length() == 0)
            return false;
        try{
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public static void setKeepScreenOn(boolean value){
        Bundle data = new Bundle();
        data.putBoolean("value", value);
        sendHandlerMessage(SET_KEEP_SCREEN_ON, data);
    }

    /**
     * getBuglyState reads the field directly, so right after this call it still returns the old
     * value until the handler processes the message.
     */
    public static void setBuglyState(boolean enabled){
        Bundle data = new Bundle();
        data.putBoolean("enabled", enabled);
        sendHandlerMessage(BUGLY_STATE, data);
    }

    public static boolean getBuglyState(){
        return _buglyState;
    }

    public static void messageBox(String msg, String title){
        Bundle data = new Bundle();
        data.putString("msg", msg);
        data.putString("title", title);
        sendHandlerMessage(MESSAGE_BOX, data);
    }

    /**
     * The Device wrappers run synchronously on the caller's thread; those that pass context need
     * setContext first.
     */
    public static String getCPUName(){
        return Device.getCPUName();
    }

    public static int getCPUMaxHz(){
        return Device.getCPUMaxHz();
    }

    public static int getCPUCores(){
        return Device.getCPUCores();
    }

    public static long getMemoryTotal(){
        return Device.getMemoryTotal();
    }

    public static long getMemoryAvailable(){
        return Device.getMemoryAvailable(context);
    }

    public static double getDensity(){
        return Device.getDensity(context);
    }

    public static int getDensityDPI(){
        return Device.getDensityDPI(context);
    }

    public static boolean isSDCardExist(){
        return Device.isSDCardExist();
    }

    // 固定返回 "0"
    public static String getDeviceID(){
        return "0";
    }

    // 获取运营商
    public static String getNetworkOperator(){
        return Device.getNetworkOperator(context);
    }

    public static int getAndroidSDKVersion(){
        return Build.VERSION.SDK_INT;
    }

    public static void setEditTextFullScreen(boolean full){
        Cocos2dxGLSurfaceView.getInstance().getCocos2dxEditText();
    }

    @SuppressLint("ServiceCast")
    public static void vibrate(int millisecond){
        // Runs immediately; the int duration widens to the long milliseconds that vibrate(long)
        // takes.
        Vibrator vibrator = (Vibrator)context.getSystemService(Service.VIBRATOR_SERVICE);
        vibrator.vibrate(millisecond);
    }

    @SuppressLint("ServiceCast")
    public static void cancelVibrate(){
        Vibrator vibrator = (Vibrator)context.getSystemService(Service.VIBRATOR_SERVICE);
        vibrator.cancel();
    }

    public static boolean openAppWithUrl(String url){
        Log.e("Natuve", "openAppWithUrl");
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Checks that some activity can resolve the intent before starting it, so an unhandled
            // URL returns false instead of throwing; a bad or null URL is also caught and gives
            // false.
            List<ResolveInfo> list = MainActivity.getContext().getPackageManager().queryIntentActivities(intent, 0);
            if (list.size() > 0)
            {
                MainActivity.getContext().startActivity(intent);
                return true;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The int listener travels under key callback for HttpClient to use; post also adds the body
     * under json.
     */
    public static void get(int lisenter, String url){
        Bundle bundle = new Bundle();
        bundle.putInt("callback", lisenter);
        bundle.putString("url", url);
        sendHandlerMessage(HTTP_GET, bundle);
    }

    public static void post(int lisenter, String url, String data){
        Bundle bundle = new Bundle();
        bundle.putInt("callback", lisenter);
        bundle.putString("url", url);
        bundle.putString("json", data);
        sendHandlerMessage(HTTP_POST, bundle);
    }

    /**
     * The five listener ids go in as callback0 to callback4 in parameter order: start, process,
     * fail, finish, reset.
     */
    public static void start(int startLisenter, int processLisenter, int failLisenter, int finishLisenter, int resetLisenter, String json){
        Bundle bundle = new Bundle();
        bundle.putInt("callback0", startLisenter);
        bundle.putInt("callback1", processLisenter);
        bundle.putInt("callback2", failLisenter);
        bundle.putInt("callback3", finishLisenter);
        bundle.putInt("callback4", resetLisenter);
        bundle.putString("json", json);
        sendHandlerMessage(DOWNLOAD_START, bundle);
    }

    /**
     * Implemented in the native library; declared here so Java can call back into it.
     */
    public static native void nativeRestartGameCallback();

    /**
     * Runs on the caller's thread. A null or empty name returns an empty string before the asset
     * pack manager is touched.
     */
    public static String tryGetFastFollowResPath(String packName){
        Log.e("Native", "tryGetFastFollowResPath");
        if (packName == null || packName.length() == 0)
            return "";
        Log.e("Native", "tryGetFastFollowResPath packName=" + packName.toString());
        AssetPackManager mgr = AssetPackManagerFactory.getInstance(context);
        try{
            // Any Throwable from the lookup, for example a pack with no location making the
            // chained assetsPath call fail, gives an empty string.
            String path = mgr.getPackLocation(packName).assetsPath();
            Log.e("Native", "tryGetFastFollowResPath follow_asset=" + path.toString());
            return path;
        }catch (Throwable e){
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns the absolute path of the app's internal files directory, or an empty string on any
     * failure.
     */
    public static String getFilesDirEx(){
        try{
            File filesDir = MainActivity.getContext().getFilesDir();
            String strPath = filesDir.getAbsolutePath();
            Log.e("Native", "getFilesDir str=" + strPath.toString());
            return strPath;
        }catch (Throwable e){
            e.printStackTrace();
        }
        return "";
    }

    //刘海屏安全边距
    private static final int NOTCH_HEIGHT = 528;
    /**
     * These private codes are defined after the handler but still work as case labels because they
     * are compile-time constants.
     */
    private static final int NOTCH_HEIGHT_INFO = 529;
    /**
     * Last notch height computed by getNotchHeight(Bundle); 0 until one completes.
     */
    public static int mNotchHeight;
    /**
     * Computes the largest safe inset through NotchUtils with this Activity, caches it and reports
     * {"type":"NotchHeight","NotchHeight":n} to native code. The type field separates this reply
     * from the NotchInfo one, which shares the same callback. Any exception skips the callback
     * entirely.
     */
    public void getNotchHeight(Bundle data) {
        int notchHeight = 0;
        try {
            notchHeight = NotchUtils.getNotchHeight(this);

            JSONObject json = new JSONObject();
            json.put("type","NotchHeight"); //为了回调Lua端，区分刘海屏两个版本的回调
            json.put("NotchHeight",notchHeight);

            mNotchHeight = notchHeight;
            Log.d(TAG, "[Native] NotchUtils 回调给lua NotchHeight:" + json.toString());
            nativeNotchHeightCallback(json.toString());

        } catch (Exception e) {

        }
    }
    
    public static native void nativeNotchHeightCallback(String json);

    /**
     * Only posts the request; the returned value is whatever the last completed request cached, 0
     * before any, and the fresh value is produced later when the handler processes the message.
     */
    public static int getNotchHeight() {
        Bundle bundle = new Bundle();
        sendHandlerMessage(NOTCH_HEIGHT, bundle);
        return mNotchHeight;
    }

    public void getNotchInfo(Bundle data) {
        // NotchUtils returns an empty string on error, and that string is still passed to the
        // callback, so native code receives either NotchInfo JSON or an empty string.
        String jsonNotchInfo = NotchUtils.getNotchInfo(this);
        Log.d(TAG, "[Native] NotchUtils 回调给lua NotchInfo 刘海屏信息:" + jsonNotchInfo);
        nativeNotchHeightCallback(jsonNotchInfo.toString());
    }

    public static void getNotchInfo(){
        Bundle bundle = new Bundle();
        sendHandlerMessage(NOTCH_HEIGHT_INFO, bundle);
    }

}
