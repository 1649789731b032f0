/*
 * Shows a web page inside the app with back, forward and close buttons. openWebView starts this
 * activity with the URL in an extra, and onCreate builds the web view, places it in the frame and
 * loads that URL with JavaScript on and caching off. The hardware back key and the back and
 * forward buttons step through the page history. File-chooser results are handed back to the web
 * view through onActivityResult, and onDestroy detaches and destroys the web view.
 */
package com.zentarel.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.games.ddt.startup.MainActivity;
import com.zentarel.lib.utils.AndroidBug5497Workaround;
import com.rallabex.ddten.R;

public class WebActivity extends Activity {

    /**
     * Extras key that carries the URL from openWebView to onCreate; both sides must use the same
     * key.
     */
    public static final String URL_KEY = "open_url";

    private FrameLayout myWebFrame;
    private MyWebView myWebView;

    private ImageButton mBtnBack;
    private ImageButton mBtnForward;
    private ImageButton mBtnClose;

    public static void openWebView(String url) {
        try {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString(URL_KEY, url);
            intent.putExtras(bundle);

            Log.e("WebActivity", "openWebView");
            // The main screen's context is used as the starting point; any failure is only logged,
            // so the caller gets no sign that the screen did not open.
            intent.setClass(MainActivity.getContext(), WebActivity.class);
            MainActivity.getContext().startActivity(intent);
        } catch (Exception e) {
            Log.e("WebActivity", "openWebView e=>" + e.toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_web);
        AndroidBug5497Workaround.assistActivity(this);

        mBtnBack = this.findViewById(R.id.to_back);
        // Alpha 0 makes each button's background fully transparent while its image still shows.
        mBtnBack.getBackground().setAlpha(0);
        mBtnForward = this.findViewById(R.id.to_forward);
        mBtnForward.getBackground().setAlpha(0);
        mBtnClose = this.findViewById(R.id.to_close);
        mBtnClose.getBackground().setAlpha(0);

        myWebFrame = this.findViewById(R.id.myWebFrame);
        // The web view is created in code rather than in the layout, then SetWebActivity gives it
        // a reference to this activity.
        myWebView = new MyWebView(getApplicationContext());
        myWebFrame.addView(myWebView);

        WebSettings setting = myWebView.getSettings();
        setting.setSupportZoom(true);
        setting.setBuiltInZoomControls(true);
        myWebView.SetWebActivity(this);

        Bundle bundle = getIntent().getExtras();
        String url = bundle.getString(URL_KEY);
        onOpenUrl(url);
    }

    public void onOpenUrl(String url) {
        try {
            WebSettings settings = myWebView.getSettings();
            settings.setJavaScriptEnabled(true);
            // LOAD_NO_CACHE loads every page from the network; any exception while loading is
            // swallowed, leaving a blank view.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            myWebView.loadUrl(url);
        } catch (Exception ignore) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is consumed only when there is page history; otherwise it falls through to
        // the default handling, which closes the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && myWebView.canGoBack()) {
            if (myWebView.canGoBack()) {
                myWebView.goBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Does nothing when there is no earlier page, unlike the hardware back key, which closes the
     * screen in that case.
     */
    public void onBack(View v) {
        if (myWebView.canGoBack()) {
            myWebView.goBack();
        }
    }

    public void onForward(View v) {
        if (myWebView.canGoForward()) {
            myWebView.goForward();
        }
    }

    public void onClose(View v) {
        this.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The callback is cleared after one answer so a stale result is never delivered twice.
        if (requestCode == MyWebView.REQUEST_SELECT_FILE && myWebView.uploadMessage != null) {
            // parseResult turns the chooser's result code and intent into an array of URIs, or
            // null when the user cancelled, and that value is handed to the waiting callback.
            myWebView.uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            myWebView.uploadMessage = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The web view is removed from its parent before being destroyed, so it is no longer
        // attached to the window when its resources are released.
        if (myWebView != null && myWebFrame != null) {
            myWebFrame.removeView(myWebView);
            myWebView.removeAllViews();
            myWebView.destroy();
            Log.i("WebView", "onDestroy:myWebView ");
        }

    }

}
