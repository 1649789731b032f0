/*
 * Sends the player, the product, the game's pass-through gameExt, the channel and the product
 * details' real amount and currency; the server answers with an OrderEntity. The common parameters
 * come from Road7Request.
 */
package com.renlara.sdk.overseas.pay.request

import com.renlara.module.pay.bean.PayProductDetails
import com.renlara.sdk.overseas.pay.entity.OrderEntity
import com.renlara.sdk.overseas.pay.entity.Payment
import com.renlara.sdk.overseas.pay.entity.PurchaseParams
import com.renlara.sdk.overseas.request.Road7Request

/**
 * Creates the order of this purchase on the server: the product picked from the list, else the
 * game's, through the chosen channel.
 */
class CreateOrderRequest(
    private val params: PurchaseParams,
    private val payment: Payment,
    private val productDetails: PayProductDetails
) : Road7Request<OrderEntity>() {
    override val path = "/sdk/pay/order"

    /**
     * The map is named params as well, so the purchase parameters are reached through this.params.
     */
    override fun putRequestParams(params: MutableMap<String, Any?>) {
        params["userId"] = this.params.userId
        params["gameUserId"] = this.params.gameUserId
        // The product picked from the list wins. If the game asked for "p1" and the player picked
        // "p2", "p2" is sent; with no pick, "p1" is sent.
        params["productId"] = payment.selectedProduct?.productId ?: this.params.productId
        params["gameExt"] = this.params.gameExt
        params["channel"] = payment.channel
        // The amount and currency come from the product details given to the constructor, not from
        // the Payment.
        params["realAmount"] = productDetails.realAmount
        params["realCurrency"] = productDetails.realCurrency
    }
}
