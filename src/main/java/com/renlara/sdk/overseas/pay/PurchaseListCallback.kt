/*
 * On failure the kept list in PayManagerImpl is left as it was and only the code and message go
 * on.
 */
package com.renlara.sdk.overseas.pay

import com.renlara.sdk.common.callback.InnerCallback
import com.renlara.sdk.overseas.entity.PurchaseItem
import com.renlara.sdk.overseas.pay.entity.PurchaseListEntity

/**
 * The products changed since the last query join the kept list (a changed product replaces its
 * old entry); the kept list, with the new lastTime, is what the caller receives.
 */
class PurchaseListCallback(private val callback: InnerCallback<List<PurchaseItem>>) : InnerCallback<PurchaseListEntity> {

    override fun onSucceed(result: PurchaseListEntity?) {
        val kept = PayManagerImpl.mPurchaseList?.items.orEmpty()
        val changed = result?.items.orEmpty()
        val list = PurchaseListEntity()
        // The old lastTime stays when the answer gives none.
        list.lastTime = result?.lastTime ?: PayManagerImpl.mPurchaseList?.lastTime
        // E.g. kept A, B and changed B2 (same productId as B), C give A, B2, C: B is dropped for
        // its newer entry and changed products come last.
        list.items = kept.filter { old -> changed.none { it.productId == old.productId } } + changed
        PayManagerImpl.mPurchaseList = list
        callback.onSucceed(list.items)
    }

    override fun onFailed(code: Int, msg: String?) {
        callback.onFailed(code, msg)
    }
}
