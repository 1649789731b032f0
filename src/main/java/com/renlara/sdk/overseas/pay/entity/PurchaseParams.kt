/*
 * Read by GetPayWindowRequest, CreateOrderRequest and BillingUtils to build their fields.
 */
package com.renlara.sdk.overseas.pay.entity

/**
 * 游戏发起支付的参数
 */
class PurchaseParams {
    var productId: String = ""
    var gameExt: String? = null //游戏透传参数
    var userId: Int = 0
    var gameUserId: String? = null
}
