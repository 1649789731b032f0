/*
 * Wraps the caller's callback to track show_payment_dialog: a result with a payment counts as 1,
 * any result without one as 0 with its code and message. The result is passed on unchanged either
 * way.
 */
package com.renlara.sdk.overseas.pay

import com.renlara.sdk.common.callback.Result
import com.renlara.sdk.common.callback.ResultCallback
import com.renlara.sdk.overseas.pay.entity.Payment
import com.renlara.sdk.overseas.pay.util.BillingUtils

/**
 * The payment the player chose on the payment dialog, or its closing.
 */
class PaymentDialogCallback(
    private val extendMap: MutableMap<String, Any>,
    private val callback: ResultCallback<Payment>
) : ResultCallback<Payment> {

    override fun onComplete(result: Result<Payment>) {
        if (result.data != null) {
            PayManagerImpl.trackEvent("show_payment_dialog", extendMap, 1)
        } else {
            PayManagerImpl.trackEvent("show_payment_dialog", extendMap, 0, BillingUtils.getMessageParams(result.code, result.message))
        }
        callback.onComplete(result)
    }
}
