/*
 * Base type for a payment channel: PayChannelFactory creates each one reflectively, calls initPay,
 * and registers it under the id from getPayChannel only when the callback reports true; pay then
 * runs a purchase. Consuming orders and handling activity results do nothing unless a channel
 * overrides them.
 */
package com.renlara.module.pay.channel

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.renlara.module.pay.OnPayListener
import com.renlara.module.pay.bean.PayParams
import com.renlara.sdk.common.callback.ResultCallback

abstract class IPayChannel {

    protected var transactionId: String = ""
    protected var onPayListener: OnPayListener? = null

    abstract fun initPay(context: Context, transactionIdList: List<String>, callback: ResultCallback<Boolean>)

    abstract fun getPayChannel(): Int

    abstract fun pay(activity: Activity, payParams: PayParams, payListener: OnPayListener)

    open fun consumeOrders(transactionIdList: List<String>) {
        //空实现
    }

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // nothing
    }

}
