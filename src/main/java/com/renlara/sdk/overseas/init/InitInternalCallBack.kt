/*
 * Holds the Road7SDKCallback and the Activity so a failed try can start initInternal again with
 * both; InitManagerImpl's shared retry counter and state decide whether it does.
 */
package com.renlara.sdk.overseas.init

import android.app.Activity
import com.renlara.sdk.common.callback.InnerCallback
import com.renlara.sdk.data.config.Constants
import com.renlara.sdk.overseas.callback.Road7SDKCallback
import com.renlara.sdk.overseas.event.RDataLogManager
import com.renlara.sdk.overseas.init.entity.ConfigEntity
import com.renlara.sdk.overseas.pay.PayManagerImpl
import com.renlara.sdk.overseas.user.analytics.LoginProcessHelper
import com.renlara.sdk.overseas.user.analytics.node.ProcessNode

/**
 * The init request's answer. Success keeps the config, completes init, sends the activation, sets
 * up payments and answers the callback. Failure switches to the alternate address when the lookup failed and sends
 * the request again while retries last; after the last one init can be started again, and the
 * callback gets the failure.
 */
class InitInternalCallBack(
    private val callback: Road7SDKCallback?,
    private val activity: Activity
) : InnerCallback<ConfigEntity> {

    override fun onSucceed(result: ConfigEntity?) {
        // The config and the completed state are set before the game hears of success, so its
        // onInitSuccess already sees init as done.
        InitManagerImpl.configEntity = result
        InitManagerImpl.initState = InitManager.INIT_COMPLETED
        //SDK初始化流程-结束
        LoginProcessHelper.protocolProcess(ProcessNode.ProtocolNode.PROCESS_ROAD7_INIT_END)
        InitManagerImpl.activeEvent()
        RDataLogManager.requestEventConfig()
        PayManagerImpl.initialize()
        callback?.onInitSuccess()
    }

    override fun onFailed(code: Int, msg: String?) {
        val message = msg ?: ""
        // Called before the retry so the retried request can use the alternate address when the
        // message shows the lookup failed.
        InitManagerImpl.enableAlternateIPIfNeed(message)
        // mRetryTimes is shared and counts down once per failure; starting at 2, one request and
        // two retries run before the failure reaches the game.
        if (InitManagerImpl.mRetryTimes > 0) {
            InitManagerImpl.mRetryTimes--
            InitManagerImpl.initInternal(activity, callback)
            return
        }
        // Back to not started, so the game can call init again.
        InitManagerImpl.initState = InitManager.INIT_NOT_STARTED
        LoginProcessHelper.protocolProcess(
            ProcessNode.ProtocolNode.PROCESS_ROAD7_INIT_END,
            Constants.getFailExtraMap(code, message)
        )
        callback?.onInitFailed(code, message)
    }
}
