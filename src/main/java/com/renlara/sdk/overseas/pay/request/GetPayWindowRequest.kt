/*
 * Sends the player and the product the game asked for, and the server answers with the list of
 * Payment that PaymentDialog shows.
 */
package com.renlara.sdk.overseas.pay.request

import com.renlara.sdk.overseas.pay.entity.Payment
import com.renlara.sdk.overseas.pay.entity.PurchaseParams
import com.renlara.sdk.overseas.request.Road7Request

/**
 * The ways to pay for the product that the server offers this user.
 */
class GetPayWindowRequest(private val params: PurchaseParams) : Road7Request<List<Payment>>() {
    override val path = "/sdk/pay/window"

    /**
     * Here params is the request map and this.params the game's PurchaseParams.
     */
    override fun putRequestParams(params: MutableMap<String, Any?>) {
        params["userId"] = this.params.userId
        params["gameUserId"] = this.params.gameUserId
        params["productId"] = this.params.productId
    }
}
