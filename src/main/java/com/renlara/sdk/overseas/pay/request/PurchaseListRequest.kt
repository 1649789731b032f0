/*
 * Sends the user and the lastTime of the previous answer, and gets back a PurchaseListEntity.
 */
package com.renlara.sdk.overseas.pay.request

import com.renlara.sdk.overseas.pay.entity.PurchaseListEntity
import com.renlara.sdk.overseas.request.Road7Request

/**
 * The products on sale that changed since lastTime (all of them for an empty lastTime).
 */
class PurchaseListRequest(private val userId: Int, private val lastTime: String) : Road7Request<PurchaseListEntity>() {
    override val path = "/sdk/pay/list"

    override fun putRequestParams(params: MutableMap<String, Any?>) {
        params["userId"] = userId
        // Never null. An empty string asks for every product.
        params["lastTime"] = lastTime
    }
}
