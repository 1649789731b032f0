/*
 * Runs an in-app purchase from the login check through to settlement with the server. pay() chains
 * five asynchronous steps: fetch payment channels, pick a channel and product, query product
 * details, create a server order, then launch PayAgent billing. Each step's callback starts the
 * next, and null or empty data ends the chain through onPayFailed. Billing outcomes are merged
 * into R7Purchase records by updatePayState and reported through requestServerForFinish. The
 * purchase SQLite helper set in initialize() supplies unfinished records, and ScheduledExecutor
 * repeats the finish requests with growing delays.
 */
package com.renlara.sdk.overseas.pay

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.renlara.module.pay.OnPayFinishListener
import com.renlara.module.pay.OnPayListener
import com.renlara.module.pay.PayAgent
import com.renlara.module.pay.bean.PayParams
import com.renlara.module.pay.bean.PayProductDetails
import com.renlara.module.pay.bean.PayResult
import com.renlara.sdk.common.Road7CommonLib
import com.renlara.sdk.common.callback.InnerCallback
import com.renlara.sdk.common.callback.Result
import com.renlara.sdk.common.callback.ResultCallback
import com.renlara.sdk.common.util.JsonUtils
import com.renlara.sdk.common.util.LogUtils
import com.renlara.sdk.common.util.ResourceUtils
import com.renlara.sdk.overseas.entity.PurchaseItem
import com.renlara.sdk.overseas.event.RDataLogManager
import com.renlara.sdk.overseas.manager.DialogManagerImpl
import com.renlara.sdk.overseas.pay.callback.OnPayCallBack
import com.renlara.sdk.overseas.pay.db.PurchaseSQLiteOpenHelper
import com.renlara.sdk.overseas.pay.db.R7Purchase
import com.renlara.sdk.overseas.pay.entity.OrderEntity
import com.renlara.sdk.overseas.pay.entity.Payment
import com.renlara.sdk.overseas.pay.entity.PurchaseListEntity
import com.renlara.sdk.overseas.pay.entity.PurchaseParams
import com.renlara.sdk.overseas.pay.request.CreateOrderRequest
import com.renlara.sdk.overseas.pay.request.FinishOrderRequest
import com.renlara.sdk.overseas.pay.request.GetPayWindowRequest
import com.renlara.sdk.overseas.pay.request.PurchaseListRequest
import com.renlara.sdk.overseas.pay.ui.PaymentDialog
import com.renlara.sdk.overseas.pay.ui.ProductListDialog
import com.renlara.sdk.overseas.pay.util.BillingUtils
import com.renlara.sdk.overseas.ui.LoadingDialog
import com.renlara.sdk.overseas.user.UserManagerImpl
import com.renlara.sdk.overseas.util.AlertDialogUtils
import com.renlara.sdk.overseas.util.LanguageUtils
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * 支付管理类
 */
object PayManagerImpl : PayManager {

    private const val MAX_TRIES = 3

    /**
     * Only its lastTime is read here, as the starting point for queryPurchaseListAsync; while this
     * is null an empty string is sent instead.
     */
    internal var mPurchaseList: PurchaseListEntity? = null
    internal var mFinishRequestTries = 1

    /**
     * Null until initialize() runs. Every use goes through a safe call, so before that, queries
     * yield null and updatePayState falls back to a fresh R7Purchase.
     */
    internal var mSQLiteOpenHelper: PurchaseSQLiteOpenHelper? = null

    /**
     * Created on first access, so its single scheduler thread exists only once a retry is actually
     * scheduled.
     */
    internal val mSyncPurchasesScheduledExecutor by lazy { ScheduledExecutor() }

    override fun initialize() {
        // The non-null assertion below throws if the common library has no context yet, so that
        // context must be set before this runs.
        val context = Road7CommonLib.getContext()
        // 回调监听
        PayAgent.initialize(context!!, object : OnPayFinishListener {
            // PayAgent reports a completed purchase here. The result is merged into the stored
            // record for that transactionId and the server is asked to finish the order.
            override fun onPayFinish(payResult: PayResult) {
                LogUtils.d("支付平台消耗商品回调-----onPayFinish()：${JsonUtils.toJson(payResult)}")
                val r7Purchase = updatePayState(payResult)
                requestServerForFinish(r7Purchase)
            }
        })

        // 同步未完成的订单
        mSQLiteOpenHelper = PurchaseSQLiteOpenHelper(context)
        // The stored records are split into two groups by clientPayStatus. Records with 0 go
        // straight to the server finish request, and all others are handed to
        // PayAgent.consumeOrders, so none is sent both ways.
        val unfinishedPurchases = mSQLiteOpenHelper?.queryAll()
        val finishList = unfinishedPurchases?.filter { it.clientPayStatus == 0 }
        if (!finishList.isNullOrEmpty()) {
            for (purchase in finishList) {
                requestServerForFinish(purchase)
            }
        }
        // 注意：这里的判断条件是 clientPayStatus != 0，和上面的 clientPayStatus == 0 不一样
        val payingOrderIdList = unfinishedPurchases?.filter { it.clientPayStatus != 0 }?.map { it.transactionId } as ArrayList<String>
        // With no such orders PayAgent is not called at all.
        if (payingOrderIdList.isEmpty()) {
            return
        }
        LogUtils.d("需要补单：${JsonUtils.toJson(payingOrderIdList)}")
        PayAgent.consumeOrders(payingOrderIdList)

    }

    override fun pay(activity: Activity, params: PurchaseParams, callBack: OnPayCallBack) {

        // A missing user fails at once with code 1022, before any request or dialog is started.
        val userInfo = UserManagerImpl.getUserInfo()
        if (userInfo == null) {
            callBack.onPayFailed(1022, "login is required.")
            return
        }

        // Writes the user ids into the caller's params object, so every later request and event
        // built from params carries them.
        params.userId = userInfo.userId
        params.gameUserId = userInfo.gameUserId

        LogUtils.d("Pay 1:getPayWindow()")
        // 1.获取支付方式列表
        getPayWindow(params) { getPayWindowResult ->
            val paymentList = getPayWindowResult.data
            // Both null and empty lists end the flow here, which is why selectedProduct can index
            // element 0 without a check.
            if (paymentList.isNullOrEmpty()) {
                callBack.onPayFailed(getPayWindowResult.code, getPayWindowResult.message)
                return@getPayWindow
            }

            LogUtils.d("Pay 2:selectedProduct()")
            // 2.选择支付方式以及商品
            selectedProduct(activity, params, paymentList) { selectedProductResult ->

                val payment = selectedProductResult.data
                if (payment == null) {
                    callBack.onPayFailed(selectedProductResult.code, selectedProductResult.message)
                    return@selectedProduct
                }

                LogUtils.d("Pay 3:queryProductDetails()")
                // 3.查询触发支付流程所必须的信息数据
                queryProductDetails(activity, params.productId, payment.channel) { queryProductDetailsResult ->

                    val payProductDetails = queryProductDetailsResult.data
                    if (payProductDetails == null) {
                        callBack.onPayFailed(queryProductDetailsResult.code, queryProductDetailsResult.message)
                        return@queryProductDetails
                    }

                    LogUtils.d("Pay 4:createOrder()")
                    // 4.创建订单
                    createOrder(activity, params, payment, payProductDetails) { createOrderResult ->

                        val orderEntity = createOrderResult.data
                        if (orderEntity == null) {
                            callBack.onPayFailed(createOrderResult.code, createOrderResult.message)
                            return@createOrder
                        }
                        LogUtils.d("Pay 5:launchBillingFlow()")
                        // 5.拉起第三方支付渠道SDK
                        launchBillingFlow(activity, params, payment, payProductDetails, orderEntity) { launchBillingFlowResult ->

                            when (launchBillingFlowResult.code) {
                                // Codes come from launchBillingFlow below: 0 is billing success,
                                // and 6 is the code its cancel handler passes on; any other code
                                // is treated as a failure.
                                0 -> {
                                    callBack.onPaySucceed()
                                }
                                6 -> {
                                    callBack.onPayCancel()
                                }
                                else -> {
                                    callBack.onPayFailed(launchBillingFlowResult.code, launchBillingFlowResult.message)
                                }
                            }

                        }

                    }

                }

            }
        }

    }

    /**
     * Each call creates a new loading dialog and hands it to the listener together with the
     * caller's callback.
     */
    override fun queryProductDetails(activity: Activity, productId: String, payType: Int, callback: ResultCallback<PayProductDetails>) {
        val pd = LoadingDialog(activity)
        if (!pd.isShowing) {
            pd.show()
        }
        LogUtils.d("queryProductDetails()----payType:$payType")
        PayAgent.queryProductDetails(activity, productId, payType, QueryProductDetailsListener(pd, callback))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        PayAgent.onActivityResult(requestCode, resultCode, data)
    }

    override fun queryPurchaseListAsync(userId: Int, callback: InnerCallback<List<PurchaseItem>>) {
        // With no earlier list, an empty lastTime is sent.
        val lastTime = mPurchaseList?.lastTime ?: ""

        PurchaseListRequest(userId, lastTime).enqueue(PurchaseListCallback(callback))
    }

    private fun getPayWindow(params: PurchaseParams, callback: ResultCallback<List<Payment>>) {
        LogUtils.d("getPayWindow()")

        // getEventParams returns a nullable map, and the assertion throws on null. The same map is
        // later passed to the callback, so the result event reuses these parameters.
        val extendMap = BillingUtils.getEventParams(params)
        trackEvent("get_pay_window", extendMap!!, 2)

        GetPayWindowRequest(params).enqueue(PayWindowCallback(callback,extendMap))

    }

    /**
     * 选择具体的支付方式以及商品
     */
    private fun selectedProduct(activity: Activity, params: PurchaseParams, paymentList: List<Payment>, callback: ResultCallback<Payment>) {
        // Two or more channels open a chooser dialog. Exactly one channel is taken directly and
        // either shows its product list or is returned as is. In that last case selectedProduct
        // may be unset, which later yields empty productId and productName.
        if (paymentList.size > 1) {
            showPaymentListView(activity, params, paymentList, callback)
        } else {
            val payment = paymentList[0]

            if (payment.showProductList == 1) {
                showProductList(activity, params, payment, callback)
            } else {
                callback.onComplete(Result(payment))
            }
        }
    }

    /**
     * 创建订单
     */
    private fun createOrder(activity: Activity, params: PurchaseParams, payment: Payment, productDetails: PayProductDetails, callBack: ResultCallback<OrderEntity>) {
        LogUtils.d("createOrder()")
        val extendMap = BillingUtils.getEventParams(params)
        trackEvent("overseas_sdk_make_order", extendMap!!, 2)

        // The callback receives the activity and every input of the order, so it can build its
        // result and events without reaching back into this object.
        val innerCallback = CreateOrderCallback(
                extendMap,
                callBack,
                payment,
                params,
                productDetails,
                activity
        )
        CreateOrderRequest(params, payment, productDetails).enqueue(innerCallback)
    }

    /**
     * 拉起第三方支付渠道SDK
     */
    private fun launchBillingFlow(activity: Activity, params: PurchaseParams, payment: Payment, productDetails: PayProductDetails, orderEntity: OrderEntity, callback: ResultCallback<String>) {
        LogUtils.d("launchBillingFlow()")

        val extendMap = BillingUtils.getEventParams(params)
        trackEvent("launch_billing_flow", extendMap!!, 2)

        // 生成调用第三方支付接口所需要的参数对象
        val payParams = PayParams()
        // Without returnInfo, sandBoxMode, authCode, token and url keep the defaults of a new
        // PayParams. Null fields inside returnInfo become empty strings.
        payParams.transactionId = orderEntity.transactionId
        val returnInfo = orderEntity.returnInfo
        if (returnInfo != null) {
            payParams.sandBoxMode = returnInfo.isSandBoxMode
            payParams.authCode = returnInfo.authCode ?: ""
            payParams.token = returnInfo.token ?: ""
            payParams.url = returnInfo.url ?: ""
        }
        payParams.userId = params.userId
        payParams.extInfo = params.gameExt
        payParams.payType = payment.channel
        payParams.productId = payment.selectedProduct?.productId ?: ""
        payParams.productName = payment.selectedProduct?.productName ?: ""
        payParams.productDetails = productDetails
        payParams.language = LanguageUtils.getLanguage()

        PayAgent.onPay(activity, payParams, object : OnPayListener {
            // The game is told about the success first. Three seconds later, on the main thread,
            // every stored record whose clientPayStatus is not 0 is handed to
            // PayAgent.consumeOrders, so orders left pending by earlier runs are retried as well.
            override fun onPaySuccess(transactionId: String) {
                trackEvent("launch_billing_flow", extendMap!!, 1)
                // 支付成功调用支付平台消耗商品
                callback.onComplete(Result(0, transactionId))
                Handler(Looper.getMainLooper()).postDelayed({
                    val unfinishedPurchases = mSQLiteOpenHelper?.queryAll()
                    val payingOrderIdList = unfinishedPurchases?.filter { it.clientPayStatus != 0 }?.map { it.transactionId }
                    if (!payingOrderIdList.isNullOrEmpty()) {
                        LogUtils.d("consumeOrders(): ${JsonUtils.toJson(payingOrderIdList)}")
                        PayAgent.consumeOrders(payingOrderIdList)
                    }
                }, 3000)
            }

            // The failure is passed to the game, then recorded with clientPayStatus 1023 and the
            // failure message as JSON, and reported to the server so the order can be closed.
            override fun onPayFail(transactionId: String, code: Int, message: String) {
                // 支付失败给游戏回调
                val messageMap = BillingUtils.getMessageParams(code, message)
                trackEvent("launch_billing_flow", extendMap!!, 0, messageMap)

                callback.onComplete(Result(code, message))
                // 支付失败上报server
                val payResult = PayResult()
                payResult.transactionId = transactionId
                payResult.channelCode = payment.channel
                payResult.clientPayStatus = 1023
                payResult.payFailedDesc = JsonUtils.toJson(messageMap)
                val r7Purchase = updatePayState(payResult)
                requestServerForFinish(r7Purchase)
            }

            override fun onPayCancel(transactionId: String) {
                // 取消支付给游戏回调
                val messageMap = BillingUtils.getMessageParams(6, "Payment Cancel")
                trackEvent("launch_billing_flow", extendMap!!, 0, messageMap)

                // Uses code 6 so that pay() routes this to onPayCancel; the message slot carries
                // the transactionId here.
                callback.onComplete(Result(6, transactionId))
                // 取消支付上报server
                val payResult = PayResult()
                payResult.transactionId = transactionId
                payResult.channelCode = payment.channel
                // A cancel is stored with clientPayStatus 6, the same code given to the game, and
                // is also reported to the server.
                payResult.clientPayStatus = 6
                payResult.payFailedDesc = JsonUtils.toJson(messageMap)
                val r7Purchase = updatePayState(payResult)
                requestServerForFinish(r7Purchase)
            }
        })

    }

    /**
     * 显示支付平台列表对话框
     */
    private fun showPaymentListView(activity: Activity, params: PurchaseParams, paymentList: List<Payment>, callback: ResultCallback<Payment>) {
        val extendMap = BillingUtils.getEventParams(params)
        trackEvent("show_payment_dialog", extendMap!!, 2)

        val paymentDialog = PaymentDialog(activity, paymentList)
        paymentDialog.registerDialogCallBack(PaymentDialogCallback(extendMap, callback))
        paymentDialog.show()
    }

    /**
     * 显示单个支付平台下商品列表对话框
     */
    private fun showProductList(activity: Activity, params: PurchaseParams, payment: Payment, callback: ResultCallback<Payment>) {
        val extendMap = BillingUtils.getEventParams(params)
        trackEvent("show_product_list", extendMap!!, 2)

        val productListDialog = ProductListDialog(activity, payment.products)
        productListDialog.registerDialogCallBack(ProductListDialogCallback(extendMap, callback, payment))
        productListDialog.show()
    }

    /**
     * 请求server结束此次交易
     */
    private fun requestServerForFinish(r7Purchase: R7Purchase, isDelay: Boolean = false) {
        LogUtils.d("requestServerForFinish() start：${JsonUtils.toJson(r7Purchase)}")

        val extendMap = BillingUtils.getEventParams(r7Purchase)
        trackEvent("finish_pay_consume", extendMap!!, 2)

        FinishOrderRequest(r7Purchase).enqueue(FinishOrderCallback(extendMap, r7Purchase, isDelay))
    }

    /**
     * 更新支付状态
     */
    internal fun updatePayState(payResult: PayResult): R7Purchase {
        LogUtils.d("updatePayState() start：${JsonUtils.toJson(payResult)}")
        // Looks up the stored record by transactionId, or builds a new one. Every listed field is
        // then overwritten, including with null values from payResult. The record is returned
        // without being written back to the helper.
        val r7Purchase = mSQLiteOpenHelper?.query(payResult.transactionId) ?: R7Purchase()
        r7Purchase.transactionId = payResult.transactionId
        r7Purchase.thirdTransactionId = payResult.thirdTransactionId
        r7Purchase.clientPayStatus = payResult.clientPayStatus
        r7Purchase.channel = payResult.channelCode
        r7Purchase.payFailedDesc = payResult.payFailedDesc
        r7Purchase.receipt = payResult.receipt
        r7Purchase.signature = payResult.signature
        r7Purchase.purchaseToken = payResult.purchaseToken
        r7Purchase.originalJson = payResult.originalJson
        r7Purchase.realAmount = payResult.realAmount
        r7Purchase.realCurrency = payResult.realCurrency
        return r7Purchase
    }

    /**
     * 显示支付受限弹窗
     */
    internal fun showPaymentLimitedDialog(activity: Activity, code: Int, message: String) {
        // The message template is chosen by code, for example code 1022 reads the resource
        // "net_error_1022". message is substituted into it and the code is appended to the end of
        // the text.
        val errorMessage = String.format(ResourceUtils.getString("net_error_$code"), message)
        AlertDialogUtils.createAndShowSingleBtnDialog(activity,
                ResourceUtils.getString("txt_warn"),
                "$errorMessage$code",
                ResourceUtils.getString("txt_confirm")
        ) { DialogManagerImpl.getInstance().close() }
    }

    /**
     * Mutates the caller's map in place. Because launchBillingFlow reuses one map for its start
     * and result events, is_success is overwritten each time, and a message key, once set, stays
     * for later events on that map.
     */
    internal fun trackEvent(eventName: String, params: MutableMap<String, Any>, status: Int, message: Map<String, Any>? = null) {
        params["is_success"] = status

        if (!message.isNullOrEmpty()) {
            params["message"] = JsonUtils.toJson(message)
        }

        LogUtils.d("track event, $eventName, $status, $message")

        RDataLogManager.trackByRData(eventName, params)
    }

    /**
     * Keeps at most one pending retry task. Each start() replaces the previous chain with a new
     * one.
     */
    class ScheduledExecutor {

        private var mScheduledFuture: ScheduledFuture<*>? = null
        private val mScheduledExecutorService: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
        private var mDelayTime = 1L

        /**
         * The list is a snapshot: the given purchase plus every stored record whose
         * clientPayStatus is 0. The given purchase may appear twice if it is also stored with
         * status 0.
         */
        fun start(r7Purchase: R7Purchase) {
            val finishList = arrayListOf<R7Purchase>()
            finishList.add(r7Purchase)
            val unfinishedPurchases = mSQLiteOpenHelper?.queryAll()?.filter { it.clientPayStatus == 0 }
            unfinishedPurchases?.let { finishList.addAll(it) }

            // Resets the backoff, so a new start always waits 1 minute before the first run.
            mDelayTime = 1L

            // Cancels any earlier pending task, so two chains never run side by side.
            if (mScheduledFuture != null && !mScheduledFuture!!.isCancelled) {
                mScheduledFuture?.cancel(true)
            }

            mScheduledFuture = mScheduledExecutorService
                    .schedule(object : Runnable {
                        // Each run resends the same snapshot and then reschedules itself after
                        // tripling the delay: 1 minute, then 3, 9, 27 and so on. Nothing in this
                        // class stops the chain except a later start().
                        override fun run() {
                            LogUtils.d("Start timer task to sync purchases")
                            finishOrder(finishList)
                            mDelayTime = calculateDelayTime()

                            mScheduledFuture?.cancel(true)
                            mScheduledFuture = mScheduledExecutorService.schedule(this, mDelayTime, TimeUnit.MINUTES)
                        }
                    }, mDelayTime, TimeUnit.MINUTES)
        }

        /**
         * Delay after n runs is 3 to the power n minutes, for example 81 minutes after four runs.
         */
        private fun calculateDelayTime(): Long {
            mDelayTime *= 3
            return mDelayTime
        }

        /**
         * Sends every record in the list with isDelay set to true.
         */
        private fun finishOrder(orderIdList: List<R7Purchase>) {
            for (order in orderIdList) {
                LogUtils.d("补偿消单---finishOrder():${JsonUtils.toJson(order)}")
                requestServerForFinish(order,true)
            }
        }

    }

}
