/*
 * A WebView that draws its own thin loading bar, enables JavaScript, DOM storage and file access
 * with caching off, and routes links, downloads and uploads. Http and https links stay in the
 * view, while other schemes and all downloads go to outside apps through ACTION_VIEW intents. File
 * uploads start a picker through the WebActivity given to SetWebActivity. The page's callback
 * waits in a public field until a result arrives under FILECHOOSER_RESULTCODE or
 * REQUEST_SELECT_FILE.
 */
package com.zentarel.lib;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.games.ddt.startup.MainActivity;

public class MyWebView extends WebView {
    private Context context;
    /**
     * Set only through SetWebActivity and null until then; every file chooser path launches its
     * picker on it, so it must be set before a page asks for a file.
     */
    private WebActivity activity;
    public ProgressBar mWebLoadingProgressBar;
    public static final int FILECHOOSER_RESULTCODE = 1;
    public static final int REQUEST_SELECT_FILE = 100;
    /**
     * Pending single-Uri callback from the openFileChooser overloads; together with uploadMessage
     * it holds the page's callback between launching the picker and the activity result that must
     * answer it.
     */
    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> uploadMessage;

    public MyWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyWebView(Context context) {
        super(context);
        init(context);
    }

    public void SetWebActivity(WebActivity activity){
        this.activity = activity;
    }

    private void init(Context context) {
        this.context = context;

        //加入进度条
        mWebLoadingProgressBar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        // WebView is an AbsoluteLayout, so these params pin the bar at x 0, y 0 with full width
        // and a height of 3 pixels, across the top edge of the page.
        AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                3, 0,0);
        mWebLoadingProgressBar.setLayoutParams(lp);
        addView(mWebLoadingProgressBar);

        setWebChromeClient(new MyWebChromeClient());
        //进行一些基本的配置操作
        WebSettings mWebSettings = this.getSettings();
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setDisplayZoomControls(false);
        // LOAD_NO_CACHE sends every load to the network instead of the HTTP cache.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置自适应
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        // 设置可以支持缩放
        mWebSettings.setSupportZoom(true);
        mWebSettings.setJavaScriptEnabled(true);

        // Returning true from this client means the view handles the URL itself; the branches
        // below decide where each link goes.
        setWebViewClient(new WebViewClient(){
           @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                if (url == null)
                    return false;
                try {
                    //非 http/https 链接交给系统打开
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Clearing component and selector leaves resolution to the action,
                        // category and data alone.
                        intent.setComponent(null);
                        intent.setSelector(null);
                        MainActivity.getContext().startActivity(intent);
                        return true;
                    }
                }catch (Exception e){
                    // If no app can take the link, it is swallowed: returning true stops the view
                    // from trying to load the scheme itself.
                    return true;
                }
                view.loadUrl(url);
                return true;
            }
        });

        // Every download the page starts leaves the app: only the URL is passed on, and the user
        // agent, MIME type and length are not used.
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                downloadByBrowser(url);
            }
        });

    }

    //调用系统浏览器下载
    private void downloadByBrowser(String url){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        // NEW_TASK lets the start succeed even when context is not an Activity. A URL that no app
        // can open (a blob or data URL) is dropped.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    //进度条和文件上传
    class MyWebChromeClient extends WebChromeClient {
        /**
         * Drives the bar from page progress. Example: 40 shows it, 95 hides it, and a later 100
         * changes nothing because it is no longer VISIBLE.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            mWebLoadingProgressBar.setProgress(newProgress);
            // The bar hides at 90 rather than 100, and shows again when a later load starts.
            if (newProgress >= 90 && mWebLoadingProgressBar.getVisibility() == View.VISIBLE) {
                mWebLoadingProgressBar.setVisibility(View.GONE);
            } else if (newProgress < 90) {
                mWebLoadingProgressBar.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Image-only single-Uri chooser; the callback is stored before launch and cleared again if
         * launching throws, including when no WebActivity has been set.
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            try {
                mUploadMessage = valueCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                activity.startActivityForResult(
                        Intent.createChooser(i, "File Chooser"),
                        FILECHOOSER_RESULTCODE);
            }catch (Exception e){
                mUploadMessage = null;
                e.printStackTrace();
            }
        }

        /**
         * Same flow but with any MIME type; the acceptType argument plays no part in the filter.
         */
        public void openFileChooser(ValueCallback valueCallback , String acceptType) {
            try {
                mUploadMessage = valueCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                activity.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }catch (Exception e){
                mUploadMessage = null;
                e.printStackTrace();
            }
        }

        /**
         * Image-only like the one-argument form; acceptType and capture are not read.
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            try {
                mUploadMessage = valueCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                activity.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);

            }catch (Exception e){
                mUploadMessage = null;
                e.printStackTrace();
            }
        }

        /**
         * Answers any still-pending callback with null so that earlier request ends as cancelled,
         * then launches the intent built from the page's chooser params. Only
         * ActivityNotFoundException is caught; in that case the callback is dropped and false
         * tells the WebView no chooser was shown.
         */
        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            uploadMessage = filePathCallback;
            Intent intent = fileChooserParams.createIntent();
            try {
                activity.startActivityForResult(intent, REQUEST_SELECT_FILE);
            } catch (ActivityNotFoundException e) {
                uploadMessage = null;
                e.printStackTrace();
                return false;
            }
            return true;
        }
    }
}
