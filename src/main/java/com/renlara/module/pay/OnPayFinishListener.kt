/*
 * A single method receives the PayResult once the payment platform has completed the order.
 */
package com.renlara.module.pay

import com.renlara.module.pay.bean.PayResult

/**
 * 支付平台完成（消耗）订单的回调
 */
interface OnPayFinishListener {
    fun onPayFinish(payResult: PayResult)
}
