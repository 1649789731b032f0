package com.renlara.module.pay.google

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Base64
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsResult
import com.android.billingclient.api.QueryPurchasesParams
import com.renlara.module.pay.OnPayFinishListener
import com.renlara.module.pay.OnPayListener
import com.renlara.module.pay.OnQueryProductListener
import com.renlara.module.pay.bean.ChannelConfig
import com.renlara.module.pay.bean.PayParams
import com.renlara.module.pay.bean.PayProductDetails
import com.renlara.module.pay.bean.PayResult
import com.renlara.module.pay.channel.PaymentChannel
import com.renlara.module.pay.util.BillingUtils
import com.renlara.module.pay.util.PayLogUtils
import com.renlara.module.pay.util.PayUtil
import com.renlara.sdk.common.callback.Result
import com.renlara.sdk.common.callback.ResultCallback
import com.renlara.sdk.common.util.JsonUtils
import com.renlara.sdk.common.util.LogUtils

/**
 * google支付相关类
 */
class GooglePayChannel private constructor() : PaymentChannel() {

    /**
     * Created on the first initConnection call and reused by every later call; stays null if the
     * billing library class is absent, and each use goes through a safe call.
     */
    private var billingClient: BillingClient? = null

    /**
     * Becomes true only when billing setup reports OK; pay and queryPurchasesAsync check it before
     * doing anything.
     */
    private var mInit = false

    /**
     * Count of connection attempts so far, starting at 1 and increased on each failed setup.
     */
    private var mConnectionTries = 1

    /**
     * Built on the main looper so listener callbacks run on the UI thread, whatever thread the
     * billing callbacks use. Returning false lets Handler.handleMessage run as well, which does
     * nothing here.
     */
    private val handler: Handler by lazy {
        Handler(Looper.getMainLooper()) { msg ->
            when (msg.what) {
                // 支付成功
                0 -> {
                    // Uses the transactionId stored by pay; it is cleared afterwards so a later
                    // result cannot report a stale order.
                    onPayListener?.onPaySuccess(transactionId)
                    //重置订单号
                    transactionId = ""
                    return@Handler false
                }

                // 支付取消
                1 -> {
                    onPayListener?.onPayCancel(transactionId)
                    //重置订单号
                    transactionId = ""
                    return@Handler false
                }

                // 订单处理完成
                100000 -> {
                    // Messages with code 100000 must carry a PayResult in obj, or this cast
                    // throws.
                    onPayFinishListener?.onPayFinish(msg.obj as PayResult)
                    return@Handler false
                }

                else -> {
                    // Every other code counts as a failure: msg.what is passed on as the error
                    // code and obj as the message text, e.g. ITEM_UNAVAILABLE from pay or a Play
                    // response code from purchasesUpdatedListener.
                    onPayListener?.onPayFail(transactionId, msg.what, msg.obj.toString())
                    //重置订单号
                    transactionId = ""
                    return@Handler false
                }
            }
        }
    }

    companion object {
        private const val MAX_TRIES = 3
        /**
         * Looked up at runtime to find out whether the Play Billing Library is on the classpath.
         */
        private const val GOOGLE_CLASSNAME = "com.android.billingclient.api.BillingClient"

        @JvmStatic
        fun newInstance(): GooglePayChannel {
            // The nested holder object is created on first access, so every caller shares one
            // channel instance and its state.
            return SingletonHolder.holder
        }
    }

    /**
     * super.initialize runs before the mInit check, so the config and finish listener are replaced
     * even when the connection already exists.
     */
    override fun initialize(context: Context, config: ChannelConfig, finishListener: OnPayFinishListener) {
        super.initialize(context, config, finishListener)
        if (mInit) {
            PayLogUtils.d("google service already initialized")
            return
        }

        //检查项目是否集成 Google Play Billing Library
        val hasGooglePayDependency = PayUtil.findClassIfExists(GOOGLE_CLASSNAME)
        // Without the library only an error is logged; mInit stays false, so a later pay fails
        // with code 1023.
        if (hasGooglePayDependency) {
            // 连接google服务
            initConnection(context) {
                // Receives true on successful setup and false once the retries run out.
                mInit = it.data
            }
        } else {
            val errorMsg = """
            Google Play Billing Library未集成！
            请按照以下步骤添加依赖：
            1. 在app级build.gradle中添加依赖：
               dependencies {
                   implementation 'com.android.billingclient:billing:6.0.1'
               }
            2. 同步项目后重新构建
        """.trimIndent()
            PayLogUtils.e("GooglePayChannel initialize error: $errorMsg")
        }
    }

    /**
     * Queries one INAPP product. If billingClient is null, nothing is queried and the listener is
     * never called.
     */
    override fun queryProductDetails(activity: Activity, productId: String, queryProductListener: OnQueryProductListener) {
        PayLogUtils.d("查询支付商品详情--google queryProductDetailsAsync() start:$productId")
        /*1.获取商品信息*/
        val productList: MutableList<QueryProductDetailsParams.Product> = mutableListOf(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .setProductId(productId).build()
        )
        /*2.查询商品详情，查询支付商品的信息和价格配置*/
        billingClient?.queryProductDetailsAsync(
            QueryProductDetailsParams.newBuilder().setProductList(productList).build()
        ) { billingResult: BillingResult, productDetailsResult: QueryProductDetailsResult ->
            PayLogUtils.d("查询支付商品详情--google queryProductDetailsAsync() billingResult：${JsonUtils.toJson(billingResult)}")
            PayLogUtils.d("查询支付商品详情--google queryProductDetailsAsync() productDetailsList:${JsonUtils.toJson(productDetailsResult)}")
            // Success needs both an OK code and a non-empty list; when several details come back,
            // only the first is used.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && productDetailsResult.productDetailsList.isNotEmpty()) {
                // 处理商品详细信息
                val payProductDetails = PayProductDetails()
                val productDetails = productDetailsResult.productDetailsList[0]
                payProductDetails.product = productDetails
                // 提取付费商品的实际金额
                if (productDetails.productType == BillingClient.ProductType.INAPP) {
                    val offerDetails = productDetails.oneTimePurchaseOfferDetails
                    offerDetails?.let {
                        payProductDetails.realCurrency = it.priceCurrencyCode
                        // priceAmountMicros is the price in millionths of the currency unit;
                        // BillingUtils turns it into the amount stored here.
                        payProductDetails.realAmount = BillingUtils.parseRealMoney(it.priceAmountMicros)
                    }
                }

                PayLogUtils.d("查询支付商品详情--google queryProductDetailsAsync() success:${JsonUtils.toJson(payProductDetails)}")
                // The billing callback may run off the UI thread, so the result is posted back to
                // the activity's UI thread.
                activity.runOnUiThread { queryProductListener.onProductDetailsResponse(Result<PayProductDetails>(payProductDetails)) }
            } else {
                PayLogUtils.d("查询支付商品详情--google queryProductDetailsAsync() fail:code:${billingResult.responseCode},message:${billingResult.debugMessage}")
                activity.runOnUiThread {
                    queryProductListener.onProductDetailsResponse(
                        Result<PayProductDetails>(
                            billingResult.responseCode,
                            billingResult.debugMessage
                        )
                    )
                }
            }
        }
    }

    override fun pay(activity: Activity, payParams: PayParams, onPayListener: OnPayListener) {
        PayLogUtils.d("开始支付--google pay start")
        // Both are stored before the readiness check, so the Handler can report against this order
        // later.
        this.onPayListener = onPayListener
        this.transactionId = payParams.transactionId

        // Code 1023 here is delivered directly, not through the Handler.
        if (!mInit || billingClient == null || billingClient?.isReady == false) {
            onPayListener.onPayFail(payParams.transactionId, 1023, "Billing Client is not ready!")
            return
        }

        //1.准备支付前，先尝试查询商品的消耗状态
        queryPurchasesAsync {
            val purchases = it.data
            //2.有消耗商品记录，立即处理(给用户加道具)
            handlePurchase(purchases)

            //3.开始支付
            // Without product details nothing can be bought, and the payer is told it failed.
            val payProductDetails = payParams.productDetails ?: run {
                // ITEM_UNAVAILABLE matches none of the Handler's fixed codes, so it reaches
                // onPayFail and clears transactionId.
                handler.sendMessage(Message().apply {
                    what = BillingClient.BillingResponseCode.ITEM_UNAVAILABLE
                    obj = "product details are missing"
                })
                return@queryPurchasesAsync
            }
            //额外数据，真实货币类型和金额
            val extInfo = hashMapOf("realCurrency" to payProductDetails.realCurrency, "realAmount" to payProductDetails.realAmount)
            // NO_WRAP keeps the encoding on one line; convertPurchase decodes it with the same
            // flag after the purchase returns.
            val extInfoEncode = Base64.encodeToString(JsonUtils.toJson(extInfo).toByteArray(Charsets.UTF_8), Base64.NO_WRAP)

            val productDetailsParamsList = arrayListOf(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(payProductDetails.product as ProductDetails).build()
            )
            // The account id carries the game transaction id, which consumeOrders and
            // toComparePurchase later match against.
            val billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList)
                .setObfuscatedAccountId(payParams.transactionId)//游戏订单号
                .setObfuscatedProfileId(extInfoEncode)
                .build()  //额外数据
            PayLogUtils.d("购买商品--google launchBillingFlow()")
            // The outcome arrives through purchasesUpdatedListener, not from this call's return
            // value.
            billingClient?.launchBillingFlow(activity, billingFlowParams)
        }
    }

    /**
     * For each requested id, a purchase whose account id matches is consumed and reported as a
     * finished order; an id with no match still gets a 100000 finish result with status 1023 and
     * the text "Payment Cancel".
     */
    override fun consumeOrders(transactionIdList: List<String>) {
        //去消耗商品记录
        queryPurchasesAsync {
            //1.消耗订单
            transactionIdList.forEach { transactionId ->
                PayLogUtils.d("商品补单--google consumeOrders():transactionId =$transactionId")
                // The inner it is a Purchase and shadows the outer result; find takes the first
                // purchase with a matching account id.
                val purchase = it.data.find { it.accountIdentifiers?.obfuscatedAccountId == transactionId }
                if (purchase != null) {
                    handlePurchase(listOf(purchase))
                } else {
                    //未找到补单记录，按取消支付结果回调
                    val payFinishResult = PayResult()
                    payFinishResult.transactionId = transactionId
                    payFinishResult.channelCode = channelCode
                    payFinishResult.clientPayStatus = 1023
                    payFinishResult.payFailedDesc = "Payment Cancel"
                    val msg = Message()
                    msg.obj = payFinishResult
                    msg.what = 100000
                    handler.sendMessage(msg)
                }
            }
        }
    }

    /**
     * 建立google服务连接，失败时重试
     */
    private fun initConnection(context: Context, callback: ResultCallback<Boolean>) {
        // An existing client is kept, so retries and repeated calls reuse the same connection
        // object.
        if (billingClient == null) {
            billingClient = newBillingClient(context)
        }
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // The callback runs before queryPurchasesAsync so that mInit is already true;
                    // otherwise that query would return at once.
                    callback.onComplete(Result(true))
                    PayLogUtils.d("google service connect success")
                    //查询商品的消耗状态
                    queryPurchasesAsync { handlePurchase(it.data) }
                } else {
                    // With MAX_TRIES 3, failed attempts move the count from 1 to 2, 3 and 4; at 4
                    // the check passes and setup is reported as failed, so there are four attempts
                    // in all.
                    if (mConnectionTries > MAX_TRIES) {
                        PayLogUtils.e("google service connect failed")
                        callback.onComplete(Result(false))
                        return
                    }

                    PayLogUtils.e("google service connect failed, retry connection, $mConnectionTries")
                    mConnectionTries++
                    billingClient?.startConnection(this)
                }
            }

            // Left empty; reconnection is requested through enableAutoServiceReconnection in
            // newBillingClient.
            override fun onBillingServiceDisconnected() {
            }
        })
    }

    /**
     * 查询商品的消耗状态
     */
    private fun queryPurchasesAsync(resultCallback: ResultCallback<List<Purchase>>) {
        // When not initialized, the callback is never invoked, so callers simply do not continue.
        if (!mInit) {
            return
        }
        PayLogUtils.d("查询商品消耗状态--google queryPurchasesAsync() start")
        val purchasesParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        billingClient?.queryPurchasesAsync(purchasesParams) { billingResult, purchases ->
            PayLogUtils.d("查询商品消耗状态--google queryPurchasesAsync() result：${JsonUtils.toJson(billingResult)}")
            // On any other response code the callback is not invoked at all.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // Both branches hand over a list, so callers always receive a list, possibly
                // empty.
                if (purchases.isNotEmpty()) {
                    resultCallback.onComplete(Result(purchases))
                } else {
                    resultCallback.onComplete(Result(mutableListOf()))
                }
            }
        }
    }

    /**
     * 消耗商品
     */
    private fun handlePurchase(purchases: List<Purchase>, transactionId: String? = null) {
        if (purchases.isEmpty()) {
            return
        }
        // 消耗品
        purchases.forEach {
            PayLogUtils.d("消耗商品--google handlePurchase() start")
            // Pending or unspecified purchases are left unconsumed and skipped here; only a query
            // after they turn PURCHASED will consume them.
            if (it.purchaseState != Purchase.PurchaseState.PURCHASED) {
                PayLogUtils.d("消耗商品--google handlePurchase() skip, 订单状态：${it.purchaseState}")
                return@forEach
            }
            val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(it.purchaseToken).build()
            // Inside this callback it still names the Purchase being consumed, because the second
            // lambda parameter is ignored.
            billingClient?.consumeAsync(consumeParams) { billingResult, _ ->
                PayLogUtils.d("消耗商品--google handlePurchase() result：${JsonUtils.toJson(it)}")
                val purchaseTransactionId = it.accountIdentifiers?.obfuscatedAccountId
                // For example, pay with transactionId "A" and a purchase with account id "A" sends
                // code 0. This happens whatever the consume response code below turns out to be.
                if (toComparePurchase(transactionId, purchaseTransactionId)) {
                    val msg = Message()
                    msg.what = 0
                    handler.sendMessage(msg)
                }
                // Only a successful consume produces a PayResult for the finish listener; a failed
                // one is only logged.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    val payResult = convertPurchase(it)
                    val msg = Message()
                    msg.obj = payResult
                    PayLogUtils.d("消耗商品--google handlePurchase success")
                    msg.what = 100000
                    handler.sendMessage(msg)
                } else {
                    PayLogUtils.e("消耗商品--google handlePurchase fail：code:${billingResult.responseCode},message:${billingResult.debugMessage}")
                    PayLogUtils.e("订单状态：${it.purchaseState}")
                }
            }
        }
    }

    /**
     * 转换
     */
    private fun convertPurchase(purchase: Purchase): PayResult {
        // 提取真实支付金额和货币
        var realAmount = ""
        var realCurrency = ""
        try {
            purchase.accountIdentifiers?.obfuscatedProfileId?.let {
                val extInfo = String(
                    Base64.decode(it, Base64.NO_WRAP),
                    Charsets.UTF_8
                )
                val extInfoMap = JsonUtils.getMap(extInfo)
                if (extInfoMap.containsKey("realAmount")) {
                    // The map value is turned into text with toString, so a number stored as JSON
                    // comes back in its string form.
                    realAmount = extInfoMap["realAmount"].toString()
                }
                if (extInfoMap.containsKey("realCurrency")) {
                    realCurrency = extInfoMap["realCurrency"].toString()
                }
            }
        } catch (e: Exception) {
            LogUtils.e("convertPurchase error:$e")
        }
        return PayResult().apply {
            this.clientPayStatus = 0
            // Only the first product id is kept, matching the single-product flows launched by
            // pay.
            this.productId = purchase.products[0]
            this.purchaseToken = purchase.purchaseToken
            // Missing account id or order id become empty strings instead of null.
            this.transactionId = purchase.accountIdentifiers?.obfuscatedAccountId ?: ""
            this.thirdTransactionId = purchase.orderId ?: ""
            this.originalJson = purchase.originalJson
            this.receipt = purchase.originalJson
            this.signature = purchase.signature
            this.channelCode = this@GooglePayChannel.channelCode
            this.realAmount = realAmount
            this.realCurrency = realCurrency
        }
    }

    /**
     * 比对
     */
    private fun toComparePurchase(transactionId1: String?, transactionId2: String?): Boolean {
        // Null and empty both count as no match, so two empty ids never match each other.
        if (transactionId1.isNullOrEmpty() || transactionId2.isNullOrEmpty()) {
            return false
        }
        return transactionId1 == transactionId2
    }

    private fun newBillingClient(context: Context): BillingClient {
        // Pending purchases are allowed for one-time products; handlePurchase consumes them only
        // once their state is PURCHASED.
        val pendingPurchasesParams = PendingPurchasesParams.newBuilder().apply {
            enableOneTimeProducts()
        }
        return BillingClient.newBuilder(context)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases(pendingPurchasesParams.build())
            .enableAutoServiceReconnection()
            .build()
    }

    /**
     * Receives every result of launchBillingFlow. It is initialized with the instance, before any
     * newBillingClient call can read it.
     */
    private val purchasesUpdatedListener =
        PurchasesUpdatedListener { billingResult, purchases ->
            PayLogUtils.d("购买商品--google launchBillingFlow() result:${JsonUtils.toJson(billingResult)}")
            val msg = Message()
            //消耗已购买的商品
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                // The stored transactionId is passed so that the purchase from the current pay
                // also raises onPaySuccess.
                handlePurchase(purchases, transactionId)
            } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                //购买取消
                // Handle an error caused by a user cancelling the purchase flow.
                msg.what = 1
                // Code 1 makes the Handler call onPayCancel and clear the stored transactionId.
                handler.sendMessage(msg)
            } else {
                // Handle any other error codes. OK without purchases bought nothing, so it is
                // reported as ERROR, not as success (what 0).
                msg.obj = billingResult.debugMessage
                msg.what = if (billingResult.responseCode == BillingClient.BillingResponseCode.OK)
                    BillingClient.BillingResponseCode.ERROR else billingResult.responseCode
                handler.sendMessage(msg)
            }
        }

    //单例模式
    private object SingletonHolder {
        /**
         * Built once by the private constructor when the holder is first accessed.
         */
        val holder = GooglePayChannel()
    }
}
