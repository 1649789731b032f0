/*
 * Holds one purchase from the order to its result: the transactionId of the order, the channel
 * with its status, receipt, signature and token, and the amount really charged. FinishOrderRequest
 * sends these fields, and BillingUtils reports some of them as event fields.
 */
package com.renlara.sdk.overseas.pay.db

/**
 * A purchase kept on the device from its order until the server has taken its result.
 */
class R7Purchase {
    var transactionId: String = ""
    var thirdTransactionId: String? = null
    /**
     * -1 while the channel has not answered, 0 paid, 6 cancelled, any other value failed.
     */
    var clientPayStatus: Int = -1
    var channel: Int = 0
    var productId: String? = null
    var userId: Int = 0
    var payFailedDesc: String? = null
    var receipt: String? = null
    var signature: String? = null
    var purchaseToken: String? = null
    var originalJson: String? = null
    var realAmount: String? = null
    var realCurrency: String? = null
}
