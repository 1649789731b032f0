/*
 * Shows a payment page in a WebView and turns the user's navigation into a single result on the
 * builder's purchase callback. Loading of the builder's URL starts as soon as the dialog is
 * constructed. The back button, the close button, or navigation to a recognized result page each
 * report success, cancel or unknown, then dismiss the dialog. If no callback was set, the dialog
 * still dismisses but reports nothing.
 */
package com.renlara.module.pay.web

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.renlara.sdk.common.callback.Result
import com.renlara.sdk.common.callback.ResultCallback
import com.renlara.sdk.common.util.LogUtils
import com.renlara.sdk.common.util.ResourceUtils

class WebPaymentDialog(context: Context, private val builder: Builder) :
    Dialog(context, ResourceUtils.getStyleId("R7DialogTheme")) {

    private lateinit var mWebView: WebView
    private lateinit var mProgressBar: ProgressBar

    init {
        setContentView(ResourceUtils.getLayoutId("r7_dialog_web_payment"))
        mWebView = findViewById(ResourceUtils.getId("web_payment"))
        mProgressBar = findViewById(ResourceUtils.getId("pb_loading"))
        initWebView(mWebView)
        // Back first walks the WebView history. Only on the first page does it destroy the
        // WebView, report an unknown result and close.
        findViewById<View>(ResourceUtils.getId("fl_back")).apply {
            visibility = View.VISIBLE
            setOnClickListener {
                if (mWebView.canGoBack()) {
                    mWebView.goBack()
                } else {
                    mWebView.destroy()
                    dispatchUnknownResult()
                    dismiss()
                }
            }
        }

        findViewById<View>(ResourceUtils.getId("fl_close")).apply {
            setOnClickListener {
                // Closing always reports cancel with code 1, whatever page is showing.
                mWebView.destroy()
                dispatchCanceledResult()
                dismiss()
            }
        }
    }


    private fun initWebView(webView: WebView) {
        webView.settings.apply {
            javaScriptEnabled = true
            useWideViewPort = true
            setSupportZoom(true)
            loadWithOverviewMode = true
            builtInZoomControls = true
            setDisplayZoomControls(false)
            javaScriptCanOpenWindowsAutomatically = true
        }
        webView.webViewClient = object : WebViewClient() {

            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                LogUtils.e("payCardWebFragment url = $url")

                // An empty URL returns true, so the WebView loads nothing.
                if (TextUtils.isEmpty(url)) {
                    return true//不跳转
                }

                val realUrl = url.split("?")[0]

                // The success markers are checked before the unknown markers. Matches are
                // case-sensitive substrings, so neither "paySuccess.html" nor this callback page
                // name triggers the "success.html" check.
                if (realUrl.contains("road-sdk-success-callback.html")) { // 支付成功回调地址
                    dispatchSucceedResult()
                    dismiss()
                    return true
                }
                if (realUrl.contains("success.html")) { // 支付成功回调地址
                    dispatchSucceedResult()
                    dismiss()
                    return true
                }
                if (realUrl.contains("paySuccess.html")) { // 直接返回 支付成功
                    dispatchSucceedResult()
                    dismiss()
                    return true
                }
                // These pages end the flow without a confirmed outcome, which is reported as code
                // 1099.
                if (realUrl.contains("pocket_goPay.html")) { // 直接返回 未知结果
                    dispatchUnknownResult()
                    dismiss()
                    return true
                }
                if (realUrl.contains("pocket_back.html")) { // 直接返回 未知结果
                    dispatchUnknownResult()
                    dismiss()
                    return true
                }
                //url以http开头，跳转，否则不跳转（如alipays://,wxpay://）
                return !(realUrl.startsWith("http") || realUrl.startsWith("https"))
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // The spinner is shown only once, when loading starts, so it stays hidden after
                // the first page finishes.
                mProgressBar.visibility = View.GONE
            }
        }
        webView.webChromeClient = WebChromeClient()
        val cookieManager = CookieManager.getInstance()
        // Cookies are turned on through the shared CookieManager before the page loads.
        cookieManager.setAcceptCookie(true)
        webView.loadUrl(builder.url)
        mProgressBar.visibility = View.VISIBLE
    }

    private fun dispatchCanceledResult() {
        builder.purchaseCallback?.onComplete(Result(1, "Payment Cancel"))
    }

    private fun dispatchUnknownResult() {
        builder.purchaseCallback?.onComplete(Result(1099, "Payment result is unknown"))
    }

    private fun dispatchSucceedResult() {
        // Success is the only result here whose data is explicitly set to true.
        builder.purchaseCallback?.onComplete(Result<Boolean>(Result.SUCCESS, "").apply { data = true })
    }

    /**
     * The dialog reads url once, when it starts loading, and reads purchaseCallback each time it
     * reports a result.
     */
    class Builder {
        var language: String? =null
        var purchaseCallback: ResultCallback<Boolean>? = null
        var url: String = ""
        fun purchaseCallback(resultCallback: ResultCallback<Boolean>): Builder {
            purchaseCallback = resultCallback
            return this
        }

        fun url(url: String): Builder {
            this.url = url
            return this
        }

        fun language(language: String?): Builder {
            this.language = language
            return this
        }

        /**
         * Building the dialog starts loading url right away, so url must be set first; show() is
         * still needed to display it.
         */
        fun build(context: Context): WebPaymentDialog {
            return WebPaymentDialog(context, this)
        }
    }
}
