/*
 * Base for each payment channel. initialize copies name and code from a ChannelConfig and keeps
 * the finish listener. Subclasses then implement pay and product-detail queries. onActivityResult
 * and consumeOrders do nothing unless a subclass overrides them.
 */
package com.renlara.module.pay.channel

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.renlara.module.pay.OnPayFinishListener
import com.renlara.module.pay.OnPayListener
import com.renlara.module.pay.OnQueryProductListener
import com.renlara.module.pay.bean.ChannelConfig
import com.renlara.module.pay.bean.PayParams

/**
 * @Description :  支付渠道实体类
 */
abstract class PaymentChannel{
    /**
     * 支付渠道码
     */
    var channelCode : Int = -1
        /**
         * Only initialize assigns this, so it stays -1 until the channel has been initialized.
         */
        private set

    /**
     * 支付渠道名称
     */
    var channelName: String = ""
        /**
         * Likewise set only by initialize; empty before that.
         */
        private set

    /**
     * 交易单号
     */
    protected var transactionId: String = ""
    /**
     * Not assigned anywhere in this class, so it stays null unless a subclass sets it.
     */
    protected var onPayListener: OnPayListener? = null
    protected var onPayFinishListener : OnPayFinishListener? = null

    /**
     * 初始化支付渠道
     */
    open fun initialize(context: Context, config: ChannelConfig, finishListener: OnPayFinishListener) {
        // An override of initialize must call super, or the name, code and finish listener stay at
        // their defaults.
        this.channelName = config.name
        this.channelCode = config.code
        this.onPayFinishListener = finishListener
    }

    /**
     * 支付商品
     */
    abstract fun pay(activity: Activity, payParams: PayParams, onPayListener: OnPayListener)

    /**
     * 查询商品详情
     */
    abstract fun queryProductDetails(activity: Activity, productId: String, queryProductListener: OnQueryProductListener)

    /**
     * ActivityResult
     */
    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    /**
     * 消耗掉这些你想要消耗的 orderId 集合
     */
    open fun consumeOrders(transactionIdList: List<String>) {}
}
