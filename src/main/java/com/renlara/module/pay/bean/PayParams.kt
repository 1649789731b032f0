/*
 * A serializable set of payment channel inputs. The strings default to empty and the two nullable
 * fields to null, so an unset value reads as empty rather than absent.
 */
package com.renlara.module.pay.bean

import java.io.Serializable

/**
 * @Description : 调用支付渠道所需的参数
 */
class PayParams : Serializable {
    var transactionId: String = "" //订单号
    var payType: Int = 0 //支付渠道码
    var userId: Int = 0
    var productId: String = ""
    var productName: String = ""
    var extInfo: String? = null //游戏透传参数
    var sandBoxMode: Boolean = false //是否沙盒环境
    var authCode: String = ""
    var token: String = ""
    var url: String = "" //web支付页面地址
    var language: String? = null
    var productDetails: PayProductDetails? = null
}
