/*
 * Drives SDK startup. init stores the entity, refuses to start a second run while one is in
 * progress, and runs the privacy check. On consent it records the privacy state, loads the Google
 * ad id asynchronously, then calls initInternal, which enqueues InitRequest with a loading dialog.
 * On refusal it logs the process end with cancel extras and finishes the app. initializeEntity,
 * configEntity and initState are shared with other modules through the getters.
 * enableAlternateIPIfNeed and activeEvent are helpers for the request callbacks.
 */
package com.renlara.sdk.overseas.init

import android.app.Activity

import com.renlara.sdk.common.device.DeviceManager
import com.renlara.sdk.common.util.LogUtils
import com.renlara.sdk.common.util.SpUtils
import com.renlara.sdk.data.config.Constants
import com.renlara.sdk.overseas.callback.Road7SDKCallback
import com.renlara.sdk.overseas.init.entity.ConfigEntity
import com.renlara.sdk.overseas.init.entity.InitializeEntity
import com.renlara.sdk.overseas.init.request.ActiveRequest
import com.renlara.sdk.overseas.init.request.InitRequest
import com.renlara.sdk.overseas.privacy.manager.impl.PrivacyManagerImpl
import com.renlara.sdk.overseas.ui.LoadingDialog
import com.renlara.sdk.overseas.user.analytics.LoginProcessHelper
import com.renlara.sdk.overseas.user.analytics.node.ProcessNode
import com.renlara.sdk.overseas.util.SDKUtils

/**
 * 初始化管理模块的实现类
 */
object InitManagerImpl : InitManager {

    /**
     * sp存储激活事件的key
     */
    internal const val KEY_SHOULD_REQUEST_ACTIVE = "should_request_active"

    private var initializeEntity: InitializeEntity? = null
    internal var configEntity: ConfigEntity? = null
    internal var mRetryTimes = 10

    /**
     * SDK init state
     */
    internal var initState = InitManager.INIT_NOT_STARTED

    override fun init(
        activity: Activity,
        initializeEntity: InitializeEntity,
        callback: Road7SDKCallback?
    ) {
        // The entity is stored before the in-progress check. A repeated call during init therefore
        // replaces the entity that later steps read, but it starts no second flow and its callback
        // is never called.
        this.initializeEntity = initializeEntity
        if (initState == InitManager.INIT_IN_PROGRESS) {
            return
        }
        initState = InitManager.INIT_IN_PROGRESS
        //SDK初始化流程-开始
        LoginProcessHelper.protocolProcess(ProcessNode.ProtocolNode.PROCESS_ROAD7_INIT_START)
        //SDK初始化流程-隐私授权开始
        LoginProcessHelper.protocolProcess(ProcessNode.ProtocolNode.PROCESS_ROAD7_PRIVACY_START)
        PrivacyManagerImpl.getInstance()
            .checkPrivacy(activity, initializeEntity) {
                // The caller learns the privacy result before either branch runs.
                callback?.onPrivacyState(it.data)
                if (it.data) {
                    PrivacyManagerImpl.getInstance().setPrivacyState()
                    //SDK初始化流程-隐私授权结束
                    LoginProcessHelper.protocolProcess(ProcessNode.ProtocolNode.PROCESS_ROAD7_PRIVACY_END)
                    // The result code is only logged, and initInternal runs whatever the outcome,
                    // so a failed ad id load does not block init.
                    DeviceManager.getInstance().getGoogleIdAsync(activity) { code, msg, data ->
                        LogUtils.d("load adid result：$msg")
                        initInternal(activity, callback)
                    }
                } else {
                    val map = Constants.getCancelExtraMap()
                    //SDK初始化流程-隐私授权结束
                    LoginProcessHelper.protocolProcess(ProcessNode.ProtocolNode.PROCESS_ROAD7_PRIVACY_END, map)
                    //SDK初始化流程-结束
                    LoginProcessHelper.protocolProcess(ProcessNode.ProtocolNode.PROCESS_ROAD7_INIT_END, map)
                    SDKUtils.finishApp(activity)
                }
            }
    }

    override fun isInit(): Boolean {
        // True only for INIT_COMPLETED; both not-started and in-progress return false.
        return initState == InitManager.INIT_COMPLETED
    }

    /**
     * 获取 config 配置信息
     */
    override fun getConfigEntity(): ConfigEntity? {
        return configEntity
    }

    override fun getInitializeEntity(): InitializeEntity? {
        return initializeEntity
    }

    /**
     * 内部初始化
     * @param activity Activity
     * @param initCallback 初始化回调
     */
    internal fun initInternal(activity: Activity, initCallback: Road7SDKCallback?) {
        val loading = LoadingDialog(activity)
        // The request receives the dialog. The callback receives the original callback and the
        // activity so it can report back and continue from there.
        InitRequest(loading).enqueue(InitInternalCallBack(initCallback, activity))
    }

    /**
     * 是否启用备用ip，用于DNS解析失败时
     * @param message 错误信息
     *
     */
    internal fun enableAlternateIPIfNeed(message: String) {
        // With no alternate URL configured this returns at once, and not even the failure is
        // logged.
        if (initializeEntity?.alternateGameUrl.isNullOrEmpty()) return
        LogUtils.e("init failed, $message")
        // Only this DNS resolution message text triggers the switch; other failures are just
        // logged.
        if (!message.contains("No address associated with hostname")) return
        LogUtils.d("init failed with DNS resolution")
        // This changes the stored entity, so any later request that reads gameUrl uses the
        // alternate. Nothing here switches it back.
        initializeEntity?.gameUrl = initializeEntity?.alternateGameUrl
        LogUtils.d("****************** enable alternate ip ******************")
    }

    /**
     * 发送激活事件
     */
    internal fun activeEvent() {
        // A missing key reads as true, so the request is sent until false is stored under this
        // key.
        if (SpUtils.getBoolean(KEY_SHOULD_REQUEST_ACTIVE, true)) {
            ActiveRequest().enqueue(ActiveEventCallBack())
        }
    }
}
