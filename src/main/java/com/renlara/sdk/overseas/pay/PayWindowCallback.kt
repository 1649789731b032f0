/*
 * Tracks get_pay_window as 1 on success or 0 with the code and message, then always forwards to
 * the caller; a success with a null list still goes on as a Result.
 */
package com.renlara.sdk.overseas.pay

import com.renlara.sdk.common.callback.InnerCallback
import com.renlara.sdk.common.callback.Result
import com.renlara.sdk.common.callback.ResultCallback
import com.renlara.sdk.overseas.pay.entity.Payment
import com.renlara.sdk.overseas.pay.util.BillingUtils

/**
 * The pay window's answer: the payments on offer, or the server's failure.
 */
class PayWindowCallback(
    private val callback: ResultCallback<List<Payment>>,
    private val extendMap: MutableMap<String, Any>
) : InnerCallback<List<Payment>> {

    override fun onSucceed(result: List<Payment>?) {
        PayManagerImpl.trackEvent("get_pay_window", extendMap, 1)
        callback.onComplete(Result(result))
    }

    override fun onFailed(code: Int, msg: String?) {
        PayManagerImpl.trackEvent("get_pay_window", extendMap, 0, BillingUtils.getMessageParams(code, msg))
        callback.onComplete(Result(code, msg))
    }
}
