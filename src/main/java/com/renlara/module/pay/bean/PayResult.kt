package com.renlara.module.pay.bean

import java.io.Serializable

/**
 * @Description :本次支付的结果
 */
class PayResult : Serializable{
    var channelCode:Int = 0 //支付渠道码
    var transactionId: String = ""  //本次支付唯一码
    var thirdTransactionId: String = "" //第三方渠道的交易单号
    var receipt: String = ""  //本次支付凭证
    var productId: String = ""  //支付的商品ID
    var productName: String = "" //支付的商品名称
    var signature: String = ""  //签名
    var realAmount: String = ""  //实际支付的商品金额
    var realCurrency: String = ""  //实际支付的币种
    var purchaseToken: String = ""
    var originalJson: String = ""
    /**
     * -1 means no status has been set yet. String fields default to empty, never null.
     */
    var clientPayStatus: Int = -1 //支付状态
    var payFailedDesc: String = "" //支付失败原因

}
