/*
 * Holds the channel's product object untyped, along with the currency and amount it reports as
 * text; both are empty until set.
 */
package com.renlara.module.pay.bean

/**
 * @Description : 支付渠道返回的商品详情
 */
class PayProductDetails {
    var product: Any? = null //渠道商品对象，如 google ProductDetails
    var realCurrency: String = "" //实际币种
    var realAmount: String = "" //实际金额
}
