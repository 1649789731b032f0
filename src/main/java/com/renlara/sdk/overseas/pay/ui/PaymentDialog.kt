package com.renlara.sdk.overseas.pay.ui

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.renlara.sdk.common.callback.Result
import com.renlara.sdk.common.util.ResourceUtils
import com.renlara.sdk.overseas.pay.entity.Payment
import com.renlara.sdk.overseas.ui.BaseDialog

/**
 * The ways to pay, one button each: the chosen payment goes to the callback; closing the dialog
 * cancels the purchase.
 */
class PaymentDialog(activity: Activity, private val payments: List<Payment>) : BaseDialog<Payment>(activity) {

    override fun getLayoutName(): String = "r7_dialog_payment"

    override fun init() {
        getView("img_back").visibility = View.GONE
        getView("img_close").setOnClickListener { back() }
        (getView("txt_title") as TextView).text = ResourceUtils.getString("txt_choose_payment")
        val list = getView("ll_payment_list") as LinearLayout
        for (payment in payments) {
            list.addView(Button(context).apply {
                text = payment.name ?: payment.channel.toString()
                setOnClickListener {
                    dismiss()
                    dialogCallBack?.onComplete(Result(payment))
                }
            })
        }
    }

    override fun back() {
        dismiss()
        dialogCallBack?.onComplete(Result(6, "Payment Cancel"))
    }
}
