/*
 * Runs a payment inside a WebPaymentDialog opened on the payment URL and turns the dialog's result
 * code into calls on the pay listener. Before it shows the dialog, pay stores the listener and
 * transaction id on the channel, so a later pay call replaces them. The class is open and the
 * Payermax and Paypal channels subclass it. Its own newInstance gives a separate shared
 * WebPayChannel, built on first access to the holder object.
 */
package com.renlara.module.pay.web

import android.app.Activity
import android.content.Context

import com.renlara.module.pay.OnPayFinishListener
import com.renlara.module.pay.OnPayListener
import com.renlara.module.pay.OnQueryProductListener
import com.renlara.module.pay.bean.ChannelConfig
import com.renlara.module.pay.bean.PayParams
import com.renlara.module.pay.bean.PayProductDetails
import com.renlara.module.pay.bean.PayResult
import com.renlara.module.pay.channel.PaymentChannel
import com.renlara.module.pay.util.PayLogUtils
import com.renlara.sdk.common.callback.Result
import com.renlara.sdk.common.callback.ResultCallback

open class WebPayChannel protected constructor() : PaymentChannel() {

    companion object {

        fun newInstance(): WebPayChannel = SingletonHolder.holder

    }

    private object SingletonHolder {
        val holder = WebPayChannel()
    }

    override fun initialize(
        context: Context,
        config: ChannelConfig,
        finishListener: OnPayFinishListener
    ) {
        super.initialize(context, config, finishListener)
        PayLogUtils.d("$channelName pay init success")
    }

    /**
     * No product lookup happens: the listener is answered at once with a Result wrapping a newly
     * built PayProductDetails.
     */
    override fun queryProductDetails(activity: Activity, productId: String, queryProductListener: OnQueryProductListener) {
        queryProductListener.onProductDetailsResponse(Result(PayProductDetails()))
    }

    override fun pay(
        activity: Activity,
        payParams: PayParams,
        onPayListener: OnPayListener
    ) {
        this.onPayListener = onPayListener
        this.transactionId = payParams.transactionId
        // Result codes map as follows: SUCCESS goes to success, 1 goes to cancel, and any other
        // code goes to failure with the dialog's code and message.
        val dialog = WebPaymentDialog.Builder().purchaseCallback(ResultCallback{ result ->
            when(result.code) {
                Result.SUCCESS -> {
                    onPayListener.onPaySuccess(transactionId)

                    // data 为 true 时通知支付完成
                    if (result.data == true) {
                        // The finish notification goes out only when data is exactly true and a
                        // finish listener is set. It carries clientPayStatus 0, this call's
                        // transaction id, and payType as channelCode.
                        this.onPayFinishListener?.run {
                            val payResult = PayResult()
                            payResult.clientPayStatus = 0
                            payResult.transactionId = payParams.transactionId
                            payResult.channelCode = payParams.payType
                            onPayFinish(payResult)
                        }
                    }
                }
                1 -> {
                    onPayListener.onPayCancel(transactionId)
                }
                else -> {
                    onPayListener.onPayFail(
                        transactionId,
                        result.code,
                        result.message
                    )
                }
            }
        }).url(payParams.url)
            .language(payParams.language)
            .build(activity)
        // Nothing is returned to the caller, and every outcome arrives later through the dialog
        // callback.
        dialog.show()
    }
}
