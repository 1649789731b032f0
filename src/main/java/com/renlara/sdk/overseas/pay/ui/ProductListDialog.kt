/*
 * Fills ChoiceDialog with a payment's products; a null list gives no buttons.
 */
package com.renlara.sdk.overseas.pay.ui

import android.app.Activity
import com.renlara.sdk.overseas.entity.PurchaseItem

/**
 * A payment's products with their prices, one button each: the picked product goes to the
 * callback; closing the dialog cancels the purchase.
 */
class ProductListDialog(activity: Activity, products: List<PurchaseItem>?) :
    ChoiceDialog<PurchaseItem>(activity, products.orEmpty(), "txt_choose_product", "ll_product_list") {

    override fun getLayoutName(): String = "r7_dialog_product_list"

    /**
     * Two spaces follow the name. For example "Gems", 0.99 and "USD" give "Gems  0.99 USD". A null
     * field shows as "null" in the label.
     */
    override fun label(item: PurchaseItem): String = "${item.productName}  ${item.price} ${item.currency}"
}
