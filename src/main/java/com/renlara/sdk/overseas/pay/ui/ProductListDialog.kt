package com.renlara.sdk.overseas.pay.ui

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.renlara.sdk.common.callback.Result
import com.renlara.sdk.common.util.ResourceUtils
import com.renlara.sdk.overseas.entity.PurchaseItem
import com.renlara.sdk.overseas.ui.BaseDialog

/**
 * A payment's products with their prices, one button each: the picked product goes to the
 * callback; closing the dialog cancels the purchase.
 */
class ProductListDialog(activity: Activity, private val products: List<PurchaseItem>?) : BaseDialog<PurchaseItem>(activity) {

    override fun getLayoutName(): String = "r7_dialog_product_list"

    override fun init() {
        getView("img_back").visibility = View.GONE
        getView("img_close").setOnClickListener { back() }
        (getView("txt_title") as TextView).text = ResourceUtils.getString("txt_choose_product")
        val list = getView("ll_product_list") as LinearLayout
        for (product in products.orEmpty()) {
            list.addView(Button(context).apply {
                text = "${product.productName}  ${product.price} ${product.currency}"
                setOnClickListener {
                    dismiss()
                    dialogCallBack?.onComplete(Result(product))
                }
            })
        }
    }

    override fun back() {
        dismiss()
        dialogCallBack?.onComplete(Result(6, "Payment Cancel"))
    }
}
