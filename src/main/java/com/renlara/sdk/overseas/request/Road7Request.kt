/*
 * Subclasses give a path and their own fields. putParams adds the fields every request needs
 * before them.
 */
package com.renlara.sdk.overseas.request

import android.app.Dialog
import com.renlara.sdk.common.device.DeviceManager
import com.renlara.sdk.common.http.BaseRequest
import com.renlara.sdk.overseas.init.InitManagerImpl
import com.renlara.sdk.overseas.util.SDKUtils

/**
 * A request to the SDK's game server: POST to the init entity's gameUrl plus path, with the common
 * parameters (appId, packageId, sdkVersion, deviceId, os, time) and the request's own from
 * putRequestParams. T is the answer's data type.
 */
abstract class Road7Request<T>(loading: Dialog? = null) : BaseRequest<T>(loading) {

    protected abstract val path: String

    protected open fun putRequestParams(params: MutableMap<String, Any?>) {
    }

    /**
     * With no init entity yet, the URL is the path alone.
     */
    override fun getUrl(): String = (InitManagerImpl.getInitializeEntity()?.gameUrl ?: "") + path

    override fun putParams(params: MutableMap<String, Any?>) {
        val entity = InitManagerImpl.getInitializeEntity()
        params["appId"] = entity?.appId ?: ""
        params["packageId"] = entity?.packageId ?: ""
        params["sdkVersion"] = SDKUtils.getSdkVersion()
        params["deviceId"] = DeviceManager.getInstance().deviceId
        params["os"] = "android"
        // In seconds, cut down from milliseconds: 12,345 ms sends 12.
        params["time"] = System.currentTimeMillis() / 1000
        // Runs last, so a subclass field with the same name as a common one, such as appId,
        // replaces the common value.
        putRequestParams(params)
    }
}
