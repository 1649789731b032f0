/*
 * Calls the given action after every page finishes, not just the first, so the screen can react to
 * each load; a null action makes this a plain WebViewClient.
 */
package com.renlara.sdk.overseas.customer.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links inside the web view and runs the given action each time a page has finished loading.
 */
public class Road7WebViewClient extends WebViewClient {
    private final Runnable onPageLoaded;

    public Road7WebViewClient(Runnable onPageLoaded) {
        this.onPageLoaded = onPageLoaded;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (onPageLoaded != null) {
            onPageLoaded.run();
        }
    }
}
