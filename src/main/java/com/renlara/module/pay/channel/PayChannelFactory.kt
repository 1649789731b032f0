/*
 * Keeps the channels that initialized successfully, keyed by channel id, along with the finish
 * listener from the most recent PayConfig passed to initPay.
 */
package com.renlara.module.pay.channel

import com.renlara.module.pay.OnPayFinishListener
import com.renlara.module.pay.PayConfig
import com.renlara.module.pay.bean.PayChannel
import com.renlara.module.pay.util.PayUtil
import com.renlara.module.pay.util.PayLogUtils

object PayChannelFactory {

    val payChannelMap: HashMap<Int, IPayChannel> = HashMap()

    var payFinishListener: OnPayFinishListener? = null
        private set

    fun initPay(payConfig: PayConfig) {
        payFinishListener = payConfig.onPayFinishListener
        
        // Classes that cannot be found are skipped; every class that is found gets a new instance,
        // which is asked to initialize.
        for (payType in payConfig.payChannelList) {
            PayLogUtils.d("initPay: ${payType.name}")
            findClassesInstance(payType.name)?.run {
                this.initPay(payConfig.context, payConfig.transactionIdList) { result ->
                    if (result.data == true) {
                        // Only a callback whose data is true registers the channel, and a later
                        // channel reporting the same id replaces the earlier one.
                        payChannelMap[this.getPayChannel()] = this
                    }
                }
            } ?: continue
        }
    }

    fun getPayChannel(payType: Int): IPayChannel? {
        return when (payType) {
            // These three ids resolve to the instance registered under WEB rather than under their
            // own id.
            PayChannel.PAGSMILE,
            PayChannel.PAYPAL,
            PayChannel.PAYERMAX -> {
                payChannelMap[PayChannel.WEB]
            }
            else -> payChannelMap[payType]
        }
    }

    internal fun findClassesInstance(className: String): IPayChannel? {
        return if (PayUtil.findClassIfExists(className)) {
            val classObj = Class.forName(className)
            //通过静态方法 newInstance 获取该类的实例对象
            val staticMethod = classObj.getDeclaredMethod("newInstance")
            staticMethod.isAccessible = true
            staticMethod.invoke(null) as IPayChannel
        } else null
    }

}
