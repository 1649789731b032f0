/*
 * Declares opening customer service; both the entity and the callback may be null, so a caller
 * need not wait for an answer.
 */
package com.renlara.sdk.overseas.customer

import android.content.Context
import com.renlara.sdk.overseas.callback.CustomerServiceCallback
import com.renlara.sdk.overseas.entity.CustomerServiceEntity

/**
 * 客服模块
 */
interface CustomerManager {

    fun openCustomerService(context: Context, customerServiceEntity: CustomerServiceEntity?, callback: CustomerServiceCallback?)
}
