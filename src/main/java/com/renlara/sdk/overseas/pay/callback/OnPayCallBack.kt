/*
 * Ends a purchase in success, failure with a code, or cancel.
 */
package com.renlara.sdk.overseas.pay.callback

/**
 * The outcome of one purchase.
 */
interface OnPayCallBack {
    fun onPaySucceed()

    fun onPayFailed(code: Int, message: String?)

    fun onPayCancel()
}
