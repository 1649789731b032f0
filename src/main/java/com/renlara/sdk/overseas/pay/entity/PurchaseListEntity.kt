/*
 * The answer of PurchaseListRequest; its lastTime goes into the next request.
 */
package com.renlara.sdk.overseas.pay.entity

import com.renlara.sdk.overseas.entity.PurchaseItem

/**
 * The products changed since the lastTime sent, and the lastTime to send next.
 */
class PurchaseListEntity {
    var lastTime: String? = null
    var items: List<PurchaseItem>? = null
}
