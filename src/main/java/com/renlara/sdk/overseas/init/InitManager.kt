/*
 * Declares init and its results; the companion states go from not started to in progress to
 * completed, and a final failure returns them to not started.
 */
package com.renlara.sdk.overseas.init

import android.app.Activity
import com.renlara.sdk.overseas.callback.Road7SDKCallback
import com.renlara.sdk.overseas.init.entity.ConfigEntity
import com.renlara.sdk.overseas.init.entity.InitializeEntity

/**
 * 初始化管理模块
 */
interface InitManager {

    fun init(activity: Activity, initializeEntity: InitializeEntity, callback: Road7SDKCallback?)

    fun isInit(): Boolean

    fun getConfigEntity(): ConfigEntity?

    fun getInitializeEntity(): InitializeEntity?

    companion object {
        const val INIT_NOT_STARTED = 0
        const val INIT_IN_PROGRESS = 1
        const val INIT_COMPLETED = 2
    }
}
