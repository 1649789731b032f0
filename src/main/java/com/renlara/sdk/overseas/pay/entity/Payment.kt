/*
 * Built from GetPayWindowRequest's answer and shown by PaymentDialog. When selectedProduct is set,
 * CreateOrderRequest sends its productId in place of the game's product.
 */
package com.renlara.sdk.overseas.pay.entity

import com.renlara.sdk.overseas.entity.PurchaseItem

/**
 * One way to pay that the pay window offers: its channel code, and its products when the player
 * picks one of them (showProductList 1).
 */
class Payment {
    var channel: Int = 0
    var name: String? = null
    var showProductList: Int = 0
    var products: List<PurchaseItem>? = null
    /**
     * The product the player picked from the list.
     */
    var selectedProduct: PurchaseItem? = null
}
