/*
 * Clears the activation flag only on success; a failure is just logged, leaving the flag set so
 * the activation is still pending.
 */
package com.renlara.sdk.overseas.init

import com.renlara.sdk.common.callback.InnerCallback
import com.renlara.sdk.common.util.LogUtils
import com.renlara.sdk.common.util.SpUtils

/**
 * The activation's answer: once the server has it, it is not sent again.
 */
class ActiveEventCallBack : InnerCallback<Any> {

    override fun onSucceed(result: Any?) {
        SpUtils.putBoolean(InitManagerImpl.KEY_SHOULD_REQUEST_ACTIVE, false)
    }

    override fun onFailed(code: Int, msg: String?) {
        LogUtils.e("active event failed: $code, $msg")
    }
}
