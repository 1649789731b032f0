/*
 * Forwards a page's file-input requests to the screen that owns the web view, which picks the
 * files and answers through the given ValueCallback. The old single-file path and the newer
 * multi-file path both end in the OpenFileChooserCallBack the constructor requires.
 */
package com.renlara.sdk.overseas.customer.ui;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Hands the page's file inputs to the screen that shows it.
 */
public class Road7WebChromeClient extends WebChromeClient {

    public interface OpenFileChooserCallBack {
        /** A single-file input, as web views before Android 5.0 ask for it. */
        void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType);

        void showFileChooserCallBack(ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams);
    }

    private final OpenFileChooserCallBack callBack;

    public Road7WebChromeClient(OpenFileChooserCallBack callBack) {
        this.callBack = callBack;
    }

    /** Called by web views before Android 5.0, which have no onShowFileChooser. */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        callBack.openFileChooserCallBack(uploadMsg, acceptType);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        callBack.showFileChooserCallBack(filePathCallback, fileChooserParams);
        // Returning true tells the web view the screen will answer filePathCallback itself; it has
        // to be called, even with null, before another file input can open.
        return true;
    }
}
