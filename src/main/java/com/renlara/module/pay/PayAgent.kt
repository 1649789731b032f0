/*
 * Loads payment channels from the payment_config.json asset, creates each one by reflection and
 * then hands query, pay, consume and activity-result calls to them. Each configured class is
 * created through its companion's no-argument newInstance and initialized with its config and the
 * shared finish listener. It is then added to a list, and a Google channel is always appended
 * last. Query and pay find the first channel whose code matches, while consume and activity
 * results go to every channel. initialize must run first, and query and pay must run on the main
 * thread.
 */
package com.renlara.module.pay

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.google.gson.Gson
import com.renlara.module.pay.bean.ChannelConfig
import com.renlara.module.pay.bean.PayChannel
import com.renlara.module.pay.bean.PayParams
import com.renlara.module.pay.bean.PaymentConfig
import com.renlara.module.pay.channel.PaymentChannel
import com.renlara.module.pay.google.GooglePayChannel
import com.renlara.module.pay.util.PayLogUtils
import com.renlara.module.pay.util.PayUtil
import com.renlara.sdk.common.callback.Result
import com.renlara.sdk.common.util.JsonUtils
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.HashMap

/**
 * <p>Description : 支付代理类</p>
 */
object PayAgent {

    /**
     * Set in the finally block, so it becomes true even when the config cannot be read, and every
     * later initialize call returns immediately.
     */
    private var isInit = false

    /**
     * Config channels come before the Google channel, so a configured channel with the same code
     * as Google shadows it in getPaymentChannel.
     */
    private val channelList = mutableListOf<PaymentChannel>()

    /**
     * 初始化
     */
    fun initialize(context: Context, finishListener: OnPayFinishListener) {
        if (isInit) return
        // The outer catch covers reading and parsing the config, and the inner catch covers one
        // channel, so a bad entry skips only that channel.
        try {
            // 获取配置文件
            val jsonStr = PayUtil.readAssetsFile(context, "payment_config.json")
            val paymentConfig = Gson().fromJson(jsonStr, PaymentConfig::class.java)
            for (channelConfig in paymentConfig.channels) {
                try {
                    // 当前类路径不存在
                    val classPathExists = PayUtil.findClassIfExists(channelConfig.classPath)
                    if (!classPathExists) {
                        PayLogUtils.e("${channelConfig.classPath} is not supported ！")
                        continue
                    }

                    PayLogUtils.d("init ${channelConfig.name} start")

                    // The class must have a static Companion field, read with get(null), whose
                    // class declares newInstance; a result that is not a PaymentChannel fails the
                    // cast and is logged by the inner catch.
                    val companionField: Field = Class.forName(channelConfig.classPath).getDeclaredField("Companion")
                    companionField.isAccessible = true
                    val companion: Any = companionField.get(null)
                    val createObject: Method = companion.javaClass.getDeclaredMethod("newInstance")
                    createObject.isAccessible = true
                    val targetObject = createObject.invoke(companion) as PaymentChannel

                    PayLogUtils.d("init success:$targetObject")

                    // Initialized before it is added, so a channel whose initialize throws is
                    // never registered.
                    targetObject.initialize(context, channelConfig, finishListener)
                    channelList.add(targetObject)
                } catch (e: Exception) {
                    PayLogUtils.e("支付初始化异常:${e.message}")
                }
            }
        } catch (e: Exception) {
            PayLogUtils.e("支付配置文件读取异常:${e.message}")
        } finally {
            // 默认加入 GooglePayChannel
            val googlePayChannel = GooglePayChannel.newInstance()
            googlePayChannel.initialize(context, ChannelConfig("google", PayChannel.GOOGLE, "", HashMap()), finishListener)
            channelList.add(googlePayChannel)
            isInit = true
        }
    }

    /**
     * 获取商品信息
     */
    fun queryProductDetails(activity: Activity, productId: String, channelCode: Int, queryProductListener: OnQueryProductListener) {
        // Before initialization the failure goes to the listener instead of being thrown, whereas
        // the wrong-thread check below throws.
        if (!isInit) {
            queryProductListener.onProductDetailsResponse(Result(1023, "PayAgent library not initialize!"))
            return
        }

        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw IllegalArgumentException(Thread.currentThread().name + "'. onPay methods must be called on the UI thread.")
        }

        PayLogUtils.d("PayAgent.queryProductDetails:$productId")

        val payChannel = getPaymentChannel(channelCode)
        if (payChannel == null) {
            queryProductListener.onProductDetailsResponse(Result(1023, "$channelCode is not supported!"))
            return
        }
        payChannel.queryProductDetails(activity, productId, queryProductListener)
    }

    /**
     * 支付
     */
    fun onPay(activity: Activity, payParams: PayParams, onPayListener: OnPayListener) {
        if (!isInit) {
            onPayListener.onPayFail(payParams.transactionId, 1023, "PayAgent library not initialize!")
            return
        }

        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw IllegalArgumentException(Thread.currentThread().name + "'. onPay methods must be called on the UI thread.")
        }

        PayLogUtils.d("PayAgent.onPay:" + JsonUtils.toJson(payParams))

        // payType is used as the channel code.
        val payChannel = getPaymentChannel(payParams.payType)
        if (payChannel == null) {
            onPayListener.onPayFail(payParams.transactionId, 1023, "${payParams.payType} is not supported!")
            return
        }
        payChannel.pay(activity, payParams, onPayListener)
    }

    /**
     * 消费待处理订单
     */
    fun consumeOrders(transactionIdList: List<String>) {
        // Every channel receives the whole list, so each one must pick out the ids it owns.
        for (channel in channelList) {
            channel.consumeOrders(transactionIdList)
        }
    }

    /**
     * 接收页面返回结果
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every channel sees every result and must check requestCode itself.
        for (channel in channelList) {
            channel.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun getPaymentChannel(channelCode: Int): PaymentChannel? {
        // Linear scan where the first match wins; returns null when no channel has the code.
        return channelList.firstOrNull { it.channelCode == channelCode }
    }
}
