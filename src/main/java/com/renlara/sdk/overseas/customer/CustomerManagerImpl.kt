/*
 * Routes a customer-service request by the entity's type. Type 0 opens CustomerServiceActivity
 * with the entity as an extra. Type 1 builds a URL from the configured official_url and an encoded
 * parameter payload, then hands it back through the callback. Any other type, or a null entity,
 * does nothing but log. The type-1 path reads shared state from InitManagerImpl (init entity and
 * config) and UserManagerImpl (user info), so its output depends on what those hold at call time.
 */
package com.renlara.sdk.overseas.customer

import android.content.Context
import android.content.Intent
import android.util.Base64

import com.renlara.sdk.common.callback.Result
import com.renlara.sdk.common.util.JsonUtils
import com.renlara.sdk.common.util.LogUtils
import com.renlara.sdk.overseas.callback.CustomerServiceCallback
import com.renlara.sdk.overseas.customer.ui.CustomerServiceActivity
import com.renlara.sdk.overseas.entity.CustomerServiceEntity
import com.renlara.sdk.overseas.init.InitManagerImpl
import com.renlara.sdk.overseas.user.UserManagerImpl
import com.renlara.sdk.overseas.util.LanguageUtils

/**
 * 客服
 */
object CustomerManagerImpl : CustomerManager {

    override fun openCustomerService(
        context: Context,
        customerServiceEntity: CustomerServiceEntity?,
        callback: CustomerServiceCallback?
    ) {
        // A null entity makes the subject null and falls to else, so the callback is never called
        // in that case.
        when (customerServiceEntity?.type) {
            0 -> {
                startCustomerActivity(context, customerServiceEntity, callback)
            }
            1 -> {
                callbackJsonData(customerServiceEntity, callback)
            }
            else -> {
                // NOTHING
            }
        }
        // Logged on every call, including ignored types, after the branch has run.
        LogUtils.d("openCustomerService ${JsonUtils.toJson(customerServiceEntity)}")
    }

    /**
     * 打开客服界面
     * @param customerServiceEntity 客服参数
     */
    private fun startCustomerActivity(
        context: Context,
        customerServiceEntity: CustomerServiceEntity?,
        callback: CustomerServiceCallback?
    ) {
        val intent = Intent(context, CustomerServiceActivity::class.java)
        intent.apply {
            putExtra(CustomerServiceActivity.PARAM_CUSTOMER_SERVICE, customerServiceEntity)
        }
        context.startActivity(intent)
        // Success is reported as soon as startActivity returns, not when the user leaves the
        // screen; the message is empty.
        callback?.onComplete(
            Result(0, "")
        )
    }

    /**
     * 回调客服JSON数据给游戏自行处理
     * @param customerServiceEntity 客服参数
     */
    private fun callbackJsonData(
        customerServiceEntity: CustomerServiceEntity?,
        callback: CustomerServiceCallback?
    ) {
        try {
            val json = HashMap<String, Any?>()
            json["language"] = LanguageUtils.getLanguage()
            json["os"] = "android"
            // A missing init entity does not fail the request. With no logged-in user, userId and
            // sdkToken are left out of the map entirely rather than sent as null.
            json["appId"] = InitManagerImpl.getInitializeEntity()?.appId ?: ""
            val userInfo = UserManagerImpl.getUserInfo()
            if (userInfo != null) {
                json["userId"] = userInfo.userId
                json["sdkToken"] = userInfo.sdkToken
            }
            json["gameZoneId"] = customerServiceEntity?.gameZoneId
            json["roleId"] = customerServiceEntity?.roleId
            json["roleName"] = customerServiceEntity?.roleName
            val customJsonUrl = StringBuilder()
            // A missing config or official_url throws here. The catch below turns this into result
            // code 1 carrying this message.
            customJsonUrl.append(InitManagerImpl.getConfigEntity()?.publics?.official_url
                ?: throw IllegalStateException("official_url is not configured"))
            // The parameter map is encoded as JSON in UTF-8, then as URL-safe Base64 on one line
            // without padding. The result is appended directly to the configured base URL.
            customJsonUrl.append(
                Base64.encodeToString(JsonUtils.toJson(json).toByteArray(charset("UTF-8")),
                    Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
            )
            LogUtils.e("customer service url created")
            // Code 0 carries the full URL as its message text.
            callback?.onComplete(
                Result(0, customJsonUrl.toString())
            )
        } catch (e: Exception) {
            // Any exception in the build, including JSON or encoding failures, ends as code 1 with
            // the exception message, which may be null.
            callback?.onComplete(
                Result(1, e.message)
            )
        }
    }
}
