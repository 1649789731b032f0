/*
 * Sends every field of the R7Purchase except productId and userId, and the server answers with a
 * Boolean. The common parameters come from Road7Request.
 */
package com.renlara.sdk.overseas.pay.request

import com.renlara.sdk.overseas.pay.db.R7Purchase
import com.renlara.sdk.overseas.request.Road7Request

/**
 * Tells the server the channel's result of an order, which closes the order there.
 */
class FinishOrderRequest(private val purchase: R7Purchase) : Road7Request<Boolean>() {
    override val path = "/sdk/pay/finish"

    override fun putRequestParams(params: MutableMap<String, Any?>) {
        params["transactionId"] = purchase.transactionId
        params["thirdTransactionId"] = purchase.thirdTransactionId
        // Sent as it stands, so the server tells the outcomes apart: -1 when the channel never
        // answered, 0 paid, 6 cancelled, anything else failed.
        params["clientPayStatus"] = purchase.clientPayStatus
        params["channel"] = purchase.channel
        params["payFailedDesc"] = purchase.payFailedDesc
        params["receipt"] = purchase.receipt
        params["signature"] = purchase.signature
        params["purchaseToken"] = purchase.purchaseToken
        params["originalJson"] = purchase.originalJson
        params["realAmount"] = purchase.realAmount
        params["realCurrency"] = purchase.realCurrency
    }
}
