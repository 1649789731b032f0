/*
 * Dialog that hosts a WebView for a payment page and reports the outcome through the builder's
 * callback. Navigations are checked against known page names to report success or an unknown
 * result, and the dialog then closes. The back button walks the WebView history first; when no
 * history is left, it destroys the WebView and reports an unknown result. The close button
 * destroys it and reports a cancel. The page starts loading inside the constructor, so url and
 * callback must be set on the Builder before build.
 */
package com.renlara.module.pay

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.renlara.sdk.common.callback.Result
import com.renlara.sdk.common.callback.ResultCallback
import com.renlara.sdk.common.util.LogUtils
import com.renlara.sdk.common.util.ResourceUtils

/**
 * <p>Description : 外跳支付页面</p>
 */
class WebPaymentDialog(context: Context, private val builder: Builder) : Dialog(context, ResourceUtils.getStyleId("R7DialogTheme")) {

    /**
     * Assigned in init before initWebView runs, because initWebView and onPageFinished touch both
     * views.
     */
    private lateinit var mWebView: WebView
    private lateinit var mProgressBar: ProgressBar

    class Builder {
        // 支付页面地址
        var url: String = ""

        // 支付状态回调接口
        var purchaseCallback: ResultCallback<Boolean>? = null

        // 界面语言，可为null
        var language: String? = null

        fun purchaseCallback(resultCallback: ResultCallback<Boolean>) = apply { this.purchaseCallback = resultCallback }

        fun url(url: String) = apply { this.url = url }

        fun language(language: String?) = apply { this.language = language }

        fun build(context: Context) = WebPaymentDialog(context, this)
    }

    /**
     * setContentView must come before findViewById, and mProgressBar must be assigned before
     * initWebView sets its visibility.
     */
    init {
        setContentView(ResourceUtils.getLayoutId("r7_dialog_web_payment"))

        mWebView = findViewById(ResourceUtils.getId("web_payment"))
        mProgressBar = findViewById(ResourceUtils.getId("pb_loading"))

        initWebView(mWebView)
        // 返回
        findViewById<View>(ResourceUtils.getId("fl_back")).apply {
            visibility = View.VISIBLE
            setOnClickListener {
                if (mWebView.canGoBack()) {
                    mWebView.goBack()
                } else {
                    // 释放资源
                    mWebView.destroy()
                    dispatchUnknownResult() // 用户按返回键，支付结果未知
                    dismiss()
                }
            }
        }
        // 关闭
        findViewById<View>(ResourceUtils.getId("fl_close")).apply {
            setOnClickListener {
                mWebView.destroy() // 释放资源
                // Close reports cancel code 1, unlike back with no history, which reports 1099.
                dispatchCanceledResult()
                dismiss()
            }
        }
    }

    private fun initWebView(webView: WebView) {
        val ws: WebSettings = webView.settings
        ws.javaScriptEnabled = true
        ws.useWideViewPort = true //设置此属性，可任意比例缩放
        ws.setSupportZoom(true)
        ws.loadWithOverviewMode = true
        ws.builtInZoomControls = true
        ws.displayZoomControls = false // 隐藏缩放按钮
        ws.javaScriptCanOpenWindowsAutomatically = true // 支持通过JS打开新窓口

        webView.webViewClient = object : WebViewClient() {
            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                LogUtils.e("payCardWebFragment url = $url")
                // An empty URL is consumed, so the WebView does not load it.
                if (TextUtils.isEmpty(url)) return true
                // Drops the query string before matching, e.g. ".../paySuccess.html?id=5" becomes
                // ".../paySuccess.html", which matches the paySuccess.html check by substring.
                val callbackStr = url.split("\\?".toRegex())[0]
                if (callbackStr.contains("road-sdk-success-callback.html")) {
                    dispatchSucceedResult()
                    dismiss()
                    return true
                }
                if (callbackStr.contains("success.html")) {
                    dispatchSucceedResult()
                    dismiss()
                    return true
                }
                if (callbackStr.contains("paySuccess.html")) {
                    dispatchSucceedResult()
                    dismiss()
                    return true
                }
                if (callbackStr.contains("pocket_goPay.html")) {
                    // These pages report an unknown result rather than success and close the
                    // dialog.
                    dispatchUnknownResult()
                    dismiss()
                    return true
                }
                if (callbackStr.contains("pocket_back.html")) {
                    dispatchUnknownResult()
                    dismiss()
                    return true
                }
                return !(callbackStr.startsWith("http") || callbackStr.startsWith("https"))
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // The bar is shown only before the first load, so later navigations show no
                // spinner.
                mProgressBar.visibility = View.GONE
            }
        }

        webView.webChromeClient = WebChromeClient()
        // 使webview可以接收cookie
        val manager = CookieManager.getInstance()
        manager.setAcceptCookie(true)
        webView.loadUrl(builder.url)
        mProgressBar.visibility = View.VISIBLE
    }

    private fun dispatchCanceledResult() {
        // With no callback set, every result is silently dropped.
        builder.purchaseCallback?.onComplete(Result(1, "Payment Cancel"))
    }

    private fun dispatchUnknownResult() {
        builder.purchaseCallback?.onComplete(Result(1099, "Payment result is unknown"))
    }

    private fun dispatchSucceedResult() {
        // Success carries data true with an empty message.
        builder.purchaseCallback?.onComplete(Result<Boolean>(Result.SUCCESS, "").also { it.data = true })
    }
}
