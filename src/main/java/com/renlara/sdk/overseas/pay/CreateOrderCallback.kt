/*
 * Answers the order request: the outcome is tracked as overseas_sdk_make_order with 1 or 0, and
 * the caller's callback always gets a Result, the order on success or the code and message on
 * failure.
 */
package com.renlara.sdk.overseas.pay

import android.app.Activity
import com.renlara.module.pay.bean.PayProductDetails
import com.renlara.sdk.common.callback.InnerCallback
import com.renlara.sdk.common.callback.Result
import com.renlara.sdk.common.callback.ResultCallback
import com.renlara.sdk.overseas.pay.db.R7Purchase
import com.renlara.sdk.overseas.pay.entity.OrderEntity
import com.renlara.sdk.overseas.pay.entity.Payment
import com.renlara.sdk.overseas.pay.entity.PurchaseParams
import com.renlara.sdk.overseas.pay.util.BillingUtils

/**
 * The created order is stored on the device before the channel opens, so that its result can be
 * reported even after a restart. A refusal for a payment limit is shown to the player.
 */
class CreateOrderCallback(
    private val extendMap: MutableMap<String, Any>,
    private val callback: ResultCallback<OrderEntity>,
    private val payment: Payment,
    private val params: PurchaseParams,
    private val productDetails: PayProductDetails,
    private val activity: Activity
) : InnerCallback<OrderEntity> {

    companion object {
        /**
         * The server's codes for a payment refused by a limit: 3001 the monthly amount.
         */
        val PAYMENT_LIMITED_CODES = listOf(3001)
    }

    override fun onSucceed(result: OrderEntity?) {
        PayManagerImpl.trackEvent("overseas_sdk_make_order", extendMap, 1)
        if (result != null) {
            val purchase = R7Purchase()
            purchase.transactionId = result.transactionId
            purchase.channel = payment.channel
            // The product picked on the product list wins; with none picked, the product asked for
            // in the params is stored.
            purchase.productId = payment.selectedProduct?.productId ?: params.productId
            purchase.userId = params.userId
            purchase.realAmount = productDetails.realAmount
            purchase.realCurrency = productDetails.realCurrency
            // Nothing is stored when the answer is null or the helper is not set up, yet the
            // callback below still fires.
            PayManagerImpl.mSQLiteOpenHelper?.save(purchase)
        }
        callback.onComplete(Result(result))
    }

    override fun onFailed(code: Int, msg: String?) {
        PayManagerImpl.trackEvent("overseas_sdk_make_order", extendMap, 0, BillingUtils.getMessageParams(code, msg))
        // E.g. code 3001 shows the limit dialog first, and then the caller still gets the failure.
        if (code in PAYMENT_LIMITED_CODES) {
            PayManagerImpl.showPaymentLimitedDialog(activity, code, msg ?: "")
        }
        callback.onComplete(Result(code, msg))
    }
}
