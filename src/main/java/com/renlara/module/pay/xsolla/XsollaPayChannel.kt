/*
 * Hands payment to the Xsolla Pay Station activity and maps that activity's result back onto the
 * pay listener. initialize only logs whether the Xsolla library class can be found. pay stores the
 * listener and transaction id on the shared instance, then starts the Xsolla intent with request
 * code RC_PAY_STATION. onActivityResult reads those stored fields, so it reports against the most
 * recent pay call, and it acts only on results that carry that request code.
 */
package com.renlara.module.pay.xsolla

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.renlara.module.pay.OnPayFinishListener
import com.renlara.module.pay.OnPayListener
import com.renlara.module.pay.OnQueryProductListener
import com.renlara.module.pay.bean.ChannelConfig
import com.renlara.module.pay.bean.PayParams
import com.renlara.module.pay.bean.PayProductDetails
import com.renlara.module.pay.bean.PayResult
import com.renlara.module.pay.channel.PaymentChannel
import com.renlara.module.pay.util.PayLogUtils
import com.renlara.module.pay.util.PayUtil
import com.renlara.sdk.common.callback.Result
import com.xsolla.android.payments.XPayments
import com.xsolla.android.payments.data.AccessToken

/**
 * xsolla 支付渠道
 */
class XsollaPayChannel private constructor() : PaymentChannel() {

    companion object {

        /**
         * This fully qualified name is checked during initialize to detect whether the Xsolla
         * payments library is on the classpath.
         */
        private const val XSOLLA_CLASSNAME = "com.xsolla.android.payments.XPayments"

        @JvmStatic
        fun newInstance(): XsollaPayChannel = SingletonHolder.holder

        /**
         * This is the request code for the Pay Station activity; onActivityResult ignores results
         * with any other code after the base handling.
         */
        private const val RC_PAY_STATION = 10000

    }

    private object SingletonHolder {
        val holder: XsollaPayChannel = XsollaPayChannel()
    }


    override fun initialize(
        context: Context,
        config: ChannelConfig,
        finishListener: OnPayFinishListener
    ) {
        super.initialize(context, config, finishListener)
        val hasXsollaPayDependency = PayUtil.findClassIfExists(XSOLLA_CLASSNAME)
        // A missing library is only logged as an error, and no exception is raised, so
        // initialization still finishes.
        if (hasXsollaPayDependency) {
            PayLogUtils.d("xsolla service connect success")
        } else {
            PayLogUtils.e("XsollaPayChannel initialize error: xsolla Library未集成！")
        }
    }

    /**
     * Answers at once with a newly built PayProductDetails and makes no Xsolla lookup.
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
        // The token from payParams becomes the Xsolla access token, and sandBoxMode chooses the
        // sandbox environment.
        val intent = XPayments.createIntentBuilder(activity)
            .accessToken(AccessToken(payParams.token))
            .isSandbox(payParams.sandBoxMode)
            .build()
        activity.startActivityForResult(intent, RC_PAY_STATION)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_PAY_STATION) {
            // A result with no Intent is reported as a cancel and ends handling there.
            if (data == null) {
                onPayListener?.onPayCancel(transactionId)
                return
            }
            // Destructuring keeps only the first component of the Xsolla result, which is the
            // status.
            val (status) = XPayments.Result.fromResultIntent(data)
            PayLogUtils.d("xsolla onActivityResult: $status")
            // Only CANCELLED maps to cancel; every other status goes to onPaySuccess and then to
            // the finish notification.
            when(status) {
                XPayments.Status.CANCELLED -> onPayListener?.onPayCancel(transactionId)
                else -> {
                    onPayListener?.onPaySuccess(transactionId)
                    // 支付成功后通知支付完成
                    onPayFinishListener?.let { listener ->
                        val payResult = PayResult()
                        payResult.clientPayStatus = 0
                        payResult.transactionId = transactionId
                        // Here channelCode comes from the channel itself, not from payParams as it
                        // does in the web flow.
                        payResult.channelCode = channelCode
                        listener.onPayFinish(payResult)
                    }
                }
            }
        }
    }
}
