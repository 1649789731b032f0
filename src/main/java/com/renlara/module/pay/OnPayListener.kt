/*
 * Reports one payment's outcome, keyed by its transaction id: success, failure with a code and a
 * message, or cancellation.
 */
package com.renlara.module.pay

/**
 * 单次支付结果回调
 */
interface OnPayListener {
    fun onPaySuccess(transactionId: String)

    fun onPayFail(transactionId: String, code: Int, message: String)

    fun onPayCancel(transactionId: String)
}
