package com.renlara.module.pay.bean

/**
 * @Description : 支付渠道
 */
object PayChannel {
    //Google支付
    const val GOOGLE = 1
    const val ONESTORE = 24 //OneStore
    //Paypal支付
    const val PAYPAL = 35

    //payermax
    const val PAYERMAX = 36

    const val ONERWAY = 38

    const val APTOIDE = 41

    /**
     * Codes are neither contiguous nor in numeric order, so keep each value unique.
     */
    const val PAGSMILE = 27

    const val XSOLLA = 30
    //自定义

    const val WEB = 100 //web端支付
    //mycard
    const val MYCARD = 121
}
