/*
 * Product detail lookups arrive wrapped in a Result, so success and failure come through the same
 * method.
 */
package com.renlara.module.pay

import com.renlara.module.pay.bean.PayProductDetails
import com.renlara.sdk.common.callback.Result

/**
 * 商品详情查询回调
 */
interface OnQueryProductListener {
    fun onProductDetailsResponse(result: Result<PayProductDetails>)
}
