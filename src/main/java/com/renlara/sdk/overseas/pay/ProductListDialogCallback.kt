/*
 * Turns a picked product into the payment the flow continues with; with no product, the code and
 * message go on as a failure.
 */
package com.renlara.sdk.overseas.pay

import com.renlara.sdk.common.callback.Result
import com.renlara.sdk.common.callback.ResultCallback
import com.renlara.sdk.overseas.entity.PurchaseItem
import com.renlara.sdk.overseas.pay.entity.Payment
import com.renlara.sdk.overseas.pay.util.BillingUtils

/**
 * The product the player picked on the product list: the payment goes on with it.
 */
class ProductListDialogCallback(
    private val extendMap: MutableMap<String, Any>,
    private val callback: ResultCallback<Payment>,
    private val payment: Payment
) : ResultCallback<PurchaseItem> {

    override fun onComplete(result: Result<PurchaseItem>) {
        val product = result.data
        if (product == null) {
            PayManagerImpl.trackEvent("show_product_list", extendMap, 0, BillingUtils.getMessageParams(result.code, result.message))
            callback.onComplete(Result(result.code, result.message))
            return
        }
        PayManagerImpl.trackEvent("show_product_list", extendMap, 1)
        // The shared Payment is changed in place; CreateOrderCallback later reads selectedProduct
        // to store the order's product.
        payment.selectedProduct = product
        callback.onComplete(Result(payment))
    }
}
