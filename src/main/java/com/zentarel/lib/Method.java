/*
 * Activity layer whose public methods each take a Bundle. On create it lays a white splash with a
 * centered image over the inherited frameLayout, which gameStart fades out and removes. Other
 * methods place or remove one positioned web view, toggle the keyboard, copy text, show toasts and
 * a dialog, open the store page and keep the screen on. Notification methods set alarms that
 * broadcast a custom action and keep per-id flags in the notificationControl preferences, which
 * removeNotification turns off; permission results clear static flags in PhotoHelper and
 * VoiceUtil.
 */
package com.zentarel.lib;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.zentarel.lib.photo.PhotoHelper;
import com.rallabex.ddten.R;

import org.json.JSONObject;

public class Method extends Native{

    /**
     * At most one web view exists; addWebView removes the previous one before creating the next.
     */
    private MyWebView webView;
    /**
     * Splash overlay; it becomes null once gameStart's fade has finished, after which gameStart
     * does nothing.
     */
    private RelativeLayout relativeLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Added after super.onCreate, and so after frameLayout's earlier children, the overlay is
        // drawn on top of them and covers the screen until gameStart.
        relativeLayout = new RelativeLayout(this);
        relativeLayout.setBackgroundColor(Color.WHITE);
        ViewGroup.LayoutParams splashParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(splashParams);
        ImageView logo = new ImageView(this);
        logo.setImageResource(R.drawable.entry);
        logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        logoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.addView(logo, logoParams);
        frameLayout.addView(relativeLayout);
    }

    /**
     * Fades the overlay from fully opaque to transparent over 1000 ms; setFillAfter keeps it
     * invisible until onAnimationEnd detaches it. The Bundle is not read.
     */
    public void gameStart(Bundle data){
        if(relativeLayout != null){
            AlphaAnimation anim = new AlphaAnimation(1, 0);
            anim.setDuration(1000);
            anim.setFillAfter(true);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The field is cleared only here, so the overlay stays attached and non-null
                    // until the fade completes.
                    relativeLayout.clearAnimation();
                    frameLayout.removeView(relativeLayout);
                    relativeLayout = null;
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            relativeLayout.startAnimation(anim);
        }
    }

    public void showLongToast(String message){
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void showShortToast(String message){
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void addWebView(Bundle data){
        // Geometry values are pixels and default to 0 when absent; width and height replace the
        // WRAP_CONTENT values set below.
        int left = data.getInt("left");
        int top = data.getInt("top");
        int width = data.getInt("width");
        int height = data.getInt("height");
        String url = data.getString("url");
        if (webView != null) {
            frameLayout.removeView(webView);
            webView = null;
        }
        webView = new MyWebView(this);
        try{
            // Only strip the default bridges when the platform supports it
            Class<?> classType = Class.forName("android.webkit.WebView");
            // getMethod throws when WebView lacks removeJavascriptInterface, and the catch then
            // skips the three removals.
            classType.getMethod("removeJavascriptInterface", String.class);
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }catch (Exception e){
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE loads every page from the network, and the transparent background lets the
        // views behind show through any unpainted area.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.loadUrl(url);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = left;
        lp.topMargin = top;
        lp.width = width;
        lp.height = height;
        // With TOP|START gravity the margins put the view's top-left corner at (left, top); in a
        // left-to-right layout, left 40, top 100, width 600 and height 400 cover x 40 to 640 and y
        // 100 to 500.
        lp.gravity = Gravity.TOP|Gravity.START;
        frameLayout.addView(webView, lp);
    }

    public void removeWebView(Bundle data){
        if(webView != null){
            frameLayout.removeView(webView);
            webView = null;
        }
    }
    
    /**
     * toggleSoftInput hides the keyboard if it is already shown, so two calls in a row cancel out;
     * the Bundle is not read.
     */
    public void showSoftInput(Bundle data){
        InputMethodManager imm =(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void hideSoftInput(Bundle data){
        // Without a focused view there is no window token and the call does nothing.
        if (getCurrentFocus() != null) {
            InputMethodManager imm =(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void setClipText(Bundle data){
        // Copies str as both the label and the text; on any failure, including a missing
        // ClipboardManager class, nothing is copied and no toast appears.
        try{
            String val = data.getString("str");
            Class.forName("android.content.ClipboardManager");
            ClipboardManager clipboard =(ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(val, val);
            clipboard.setPrimaryClip(clip);
            showLongToast("已经复制到你的剪切板啦！");
        }catch(Exception e){
        }
    }

    /**
     * Schedules a one-shot alarm. The JSON must hold all seven keys, even empty colors, because
     * getString throws on a missing key and the catch then drops the whole request.
     */
    public void addNotification(Bundle data){
        try{
            String json = data.getString("json");
            JSONObject reqs = new JSONObject(json);

            int id = reqs.getInt("id");
            String time = reqs.getString("time");
            String ticker = reqs.getString("ticker");
            String title = reqs.getString("title");
            String text = reqs.getString("text");
            String titleColor = reqs.getString("titleColor");
            String textColor = reqs.getString("textColor");

            SharedPreferences sp = getSharedPreferences("notificationControl", MODE_PRIVATE);
            // An id never seen before defaults to allowed. Once removeNotification has stored
            // false, the write below is skipped and the flag stays false; the alarm is still set
            // either way.
            boolean isAllow = sp.getBoolean(id + "_allow", true);
            SharedPreferences.Editor localEditor = sp.edit();
            localEditor.putBoolean(id + "_once", true);
            if(isAllow){
                // 只有未关闭推送才需要开启推送
                localEditor.putBoolean(id + "_allow", true);
            }
            localEditor.commit();

            // time holds seconds and RTC_WAKEUP wants wall-clock milliseconds, so "90" becomes
            // 90000; a non-numeric value throws and drops the request.
            long sendTime = Long.parseLong(time) * 1000;
            Intent intent = new Intent("android.intent.action.DDT_PUSH");
            intent.putExtra("id", id);
            intent.putExtra("time", sendTime);
            intent.putExtra("ticker", ticker);
            intent.putExtra("title", title);
            intent.putExtra("text", text);
            // getString never returns null, so in practice this check only leaves out empty
            // colors.
            if(titleColor != null && !titleColor.isEmpty()){
                intent.putExtra("titleColor", titleColor);
            }
            if(textColor != null && !textColor.isEmpty()){
                intent.putExtra("textColor", textColor);
            }

            // id is the request code, so a second call with the same id replaces the earlier
            // alarm, and FLAG_UPDATE_CURRENT gives it this call's texts.
            PendingIntent sender = PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // Cancelling first clears any alarm still held for a matching PendingIntent before the
            // new time is set.
            am.cancel(sender);
            am.set(AlarmManager.RTC_WAKEUP, sendTime, sender);
        }catch (Exception ignored){

        }
    }

    /**
     * Same parsing and flag handling as addNotification, minus the _once flag. Both methods use
     * the same action and request code, and alarm matching ignores extras, so the same id in
     * either method replaces the other's alarm.
     */
    public void addNotificationRepeat(Bundle data){
        try{
            String json = data.getString("json");
            JSONObject reqs = new JSONObject(json);
            int id = reqs.getInt("id");
            String time = reqs.getString("time");
            String ticker = reqs.getString("ticker");
            String title = reqs.getString("title");
            String text = reqs.getString("text");
            String titleColor = reqs.getString("titleColor");
            String textColor = reqs.getString("textColor");

            SharedPreferences sp = getSharedPreferences("notificationControl", MODE_PRIVATE);
            boolean isAllow = sp.getBoolean(id + "_allow", true);

            SharedPreferences.Editor localEditor = sp.edit();
            if(isAllow){
                // 只有未关闭推送才需要开启推送
                localEditor.putBoolean(id + "_allow", true);
            }
            localEditor.commit();

            long sendTime = Long.parseLong(time) * 1000;
            Intent intent = new Intent("android.intent.action.DDT_PUSH");
            intent.putExtra("id", id);
            intent.putExtra("time", sendTime);
            intent.putExtra("ticker", ticker);
            intent.putExtra("title", title);
            intent.putExtra("text", text);
            if(titleColor != null && !titleColor.isEmpty()){
                intent.putExtra("titleColor", titleColor);
            }
            if(textColor != null && !textColor.isEmpty()){
                intent.putExtra("textColor", textColor);
            }

            PendingIntent sender = PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // Clears the earlier alarm for this id, one-shot or repeating, before the repeating
            // one is set.
            am.cancel(sender);
            // Repeats every day from sendTime.
            am.setRepeating(AlarmManager.RTC_WAKEUP, sendTime, AlarmManager.INTERVAL_DAY, sender);
        }catch (Exception ignored){

        }
    }

    /**
     * Reads id directly from the Bundle, unlike the JSON used by the add methods. Only the _allow
     * flag becomes false; alarms already set for the id are not cancelled here.
     */
    public void removeNotification(Bundle data){
        int id = data.getInt("id");
        SharedPreferences sp = getSharedPreferences("notificationControl", MODE_PRIVATE);
        SharedPreferences.Editor localEditor = sp.edit();
        localEditor.putBoolean(id + "_allow", false);
        localEditor.commit();
    }

    /**
     * Targets this app's own page in one specific store app; if that app is not installed,
     * startActivity throws and a long toast is shown instead.
     */
    public void openMarket(Bundle data){
        try{
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse("market://details?id=" + getPackageName()));
            intent.setPackage("com.tencent.android.qqdownloader");
            startActivity(intent);
        }catch (Exception e){
            showLongToast("未找到应用宝，请先安装");
        }
    }

    public void setKeepScreenOn(Bundle data){
        boolean val = data.getBoolean("value");
        getWindow().getDecorView().setKeepScreenOn(val);
    }

    public void messageBox(Bundle data){
        // title must be present, since isEmpty is called on it; an empty title gives a dialog with
        // only the message.
        String msg = data.getString("msg");
        String title = data.getString("title");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        if(!title.isEmpty()){
            builder.setTitle(title);
        }
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        Log.e("[ddt_log]Java", " == onRequestPermissionsResult == ");

        // Only the first result of each request is checked.
        switch (requestCode) {
            // A denial when no rationale would be shown, as after the user chose not to be asked
            // again, sets PhotoHelper's flag to false; a grant, or a denial that still allows a
            // rationale, leaves it as it was.
            case PhotoHelper.OPEN_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {// 权限拒绝
                    // 判断是否需要 向用户解释，为什么要申请该权限
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) ) {
                        PhotoHelper.IsCamPermissonReqOpen = false;
                    }
                }
                break;
            // The same rule for the microphone permission, applied to VoiceUtil's flag.
            case VoiceUtil.RECORD_AUDIO:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {//拒绝
                    // 判断是否需要 向用户解释，为什么要申请该权限
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                        VoiceUtil.shouldShowRequestPermissionRationale = false;
                    }
                }
                break;
        }
    }

}
