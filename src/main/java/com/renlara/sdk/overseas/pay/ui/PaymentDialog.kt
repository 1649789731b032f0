/*
 * Fills ChoiceDialog with the server's payments, each labelled by its name.
 */
package com.renlara.sdk.overseas.pay.ui

import android.app.Activity
import com.renlara.sdk.overseas.pay.entity.Payment

/**
 * The ways to pay, one button each: the chosen payment goes to the callback; closing the dialog
 * cancels the purchase.
 */
class PaymentDialog(activity: Activity, payments: List<Payment>) :
    ChoiceDialog<Payment>(activity, payments, "txt_choose_payment", "ll_payment_list") {

    override fun getLayoutName(): String = "r7_dialog_payment"

    /**
     * With a null name, a payment on channel 3 shows "3".
     */
    override fun label(item: Payment): String = item.name ?: item.channel.toString()
}
