/*
 * Holds what the server answers when an order is created: the order's transactionId, and in
 * returnInfo the channel's sandbox flag, auth code, token and pay page, any of which may be null.
 */
package com.renlara.sdk.overseas.pay.entity

/**
 * An order the server has created: its transaction id, and what the channel needs to take the
 * payment.
 */
class OrderEntity {
    var transactionId: String = ""
    var returnInfo: ReturnInfo? = null

    class ReturnInfo {
        var isSandBoxMode: Boolean = false
        var authCode: String? = null
        var token: String? = null
        /**
         * The pay page of a web channel.
         */
        var url: String? = null
    }
}
