/*
 * Collects payment settings through chained setters that each return the same builder, then
 * build() passes the builder to PayConfig, which reads and validates these values. Channel classes
 * accumulate across setPayChannel calls, while the transaction id list and the finish listener are
 * replaced on each call.
 */
package com.renlara.module.pay

import android.content.Context
import com.renlara.module.pay.channel.IPayChannel

class PayBuilder(val context: Context) {

    var isDebug: Boolean = false
        private set

    /**
     * 支付渠道列表
     */
    private val payChannelList: ArrayList<Class<out IPayChannel>> = ArrayList()

    /**
     * Returns the internal list itself, not a copy, so PayConfig ends up holding this same list
     * object.
     */
    val payChannel: ArrayList<Class<out IPayChannel>>
        get() = payChannelList

    fun setPayChannel(vararg iPayChannels: Class<out IPayChannel>): PayBuilder {
        payChannelList.addAll(iPayChannels)
        return this
    }


    private var transactionIds: List<String>? = null

    val transactionIdList: List<String>
        get() = transactionIds ?: ArrayList()

    fun setTransactionIdList(list: List<String>?): PayBuilder {
        this.transactionIds = list
        return this
    }

    var onPayFinishListener: OnPayFinishListener? = null
        private set


    fun setDebug(isDebug: Boolean): PayBuilder {
        this.isDebug = isDebug
        return this
    }

    fun setPayFinishListener(listener: OnPayFinishListener): PayBuilder {
        onPayFinishListener = listener
        return this
    }

    fun build(): PayConfig {
        return PayConfig(this)
    }


}
