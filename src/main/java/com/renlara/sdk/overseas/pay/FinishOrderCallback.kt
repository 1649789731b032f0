/*
 * Shares PayManagerImpl.mFinishRequestTries across sends; it starts at 1 and is put back to 1
 * after a success or after handing over to the executor.
 */
package com.renlara.sdk.overseas.pay

import com.renlara.sdk.common.callback.InnerCallback
import com.renlara.sdk.overseas.pay.db.R7Purchase
import com.renlara.sdk.overseas.pay.request.FinishOrderRequest
import com.renlara.sdk.overseas.pay.util.BillingUtils

/**
 * The server's answer to a finished order. Taken: the stored purchase is removed. Refused or
 * unreachable: the request is sent again while tries remain; then the purchase is stored with its
 * result and left to the scheduled executor. The executor's own sends are not retried here: its
 * runs go on by themselves.
 */
class FinishOrderCallback(
    private val extendMap: MutableMap<String, Any>,
    private val purchase: R7Purchase,
    private val isDelay: Boolean
) : InnerCallback<Boolean> {

    companion object {
        private const val MAX_TRIES = 3
    }

    override fun onSucceed(result: Boolean?) {
        PayManagerImpl.trackEvent("finish_pay_consume", extendMap, 1)
        PayManagerImpl.mFinishRequestTries = 1
        PayManagerImpl.mSQLiteOpenHelper?.delete(purchase.transactionId)
    }

    override fun onFailed(code: Int, msg: String?) {
        PayManagerImpl.trackEvent("finish_pay_consume", extendMap, 0, BillingUtils.getMessageParams(code, msg))
        // A send from the executor (isDelay) is tracked but never retried here.
        if (isDelay) {
            return
        }
        // With MAX_TRIES 3: try 1 fails, count becomes 2, resend; try 2 fails, count 3, resend;
        // try 3 fails, 3 < 3 is false, so three sends in all before the executor.
        if (PayManagerImpl.mFinishRequestTries < MAX_TRIES) {
            PayManagerImpl.mFinishRequestTries++
            FinishOrderRequest(purchase).enqueue(this)
            return
        }
        PayManagerImpl.mFinishRequestTries = 1
        PayManagerImpl.mSyncPurchasesScheduledExecutor.start(purchase)
        // Stored after start(), which adds the stored paid rows to this one: it is not sent twice.
        PayManagerImpl.mSQLiteOpenHelper?.save(purchase)
    }
}
