/*
 * Snapshots a PayBuilder into a validated configuration: construction throws RuntimeException when
 * no channel class was added or when the finish listener is null.
 */
package com.renlara.module.pay

import com.renlara.module.pay.channel.IPayChannel
import java.io.Serializable

class PayConfig(payBuilder: PayBuilder) : Serializable {

    val context = payBuilder.context

    val isDebug = payBuilder.isDebug

    val payChannelList: ArrayList<Class<out IPayChannel>>

    val transactionIdList: List<String> = payBuilder.transactionIdList

    val onPayFinishListener: OnPayFinishListener

    init {
        payBuilder.payChannel.let {
            if (it.isEmpty()) {
                throw RuntimeException("PayBuilder.payChannelList is Empty!")
            } else {
                // Keeps the builder's own list, so channels added to that builder after build()
                // also appear in this config.
                payChannelList = it
            }
        }
        onPayFinishListener =
            payBuilder.onPayFinishListener ?: throw RuntimeException("PayBuilder.onPayFinishListener is null ")
    }

}
