/*
 * Declares payments: initialize runs after init succeeds, pay drives one purchase to an
 * OnPayCallBack, and the query calls answer product details and purchase lists through callbacks.
 * onActivityResult takes the game's activity results.
 */
package com.renlara.sdk.overseas.pay

import android.app.Activity
import android.content.Intent
import com.renlara.module.pay.bean.PayProductDetails
import com.renlara.sdk.common.callback.InnerCallback
import com.renlara.sdk.common.callback.ResultCallback
import com.renlara.sdk.overseas.entity.PurchaseItem
import com.renlara.sdk.overseas.pay.callback.OnPayCallBack
import com.renlara.sdk.overseas.pay.entity.PurchaseParams

/**
 * 支付管理模块
 */
interface PayManager {

    fun initialize()

    fun pay(activity: Activity, params: PurchaseParams, callBack: OnPayCallBack)

    fun queryProductDetails(activity: Activity, productId: String, payType: Int, callback: ResultCallback<PayProductDetails>)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun queryPurchaseListAsync(userId: Int, callback: InnerCallback<List<PurchaseItem>>)
}
