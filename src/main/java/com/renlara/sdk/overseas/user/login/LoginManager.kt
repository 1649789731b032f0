/*
 * Every sign-in goes through login(): it tells the game one started and sends LoginRequest. When
 * the answer holds a user, it keeps the user, closes the SDK dialogs, logs events and tells the
 * game. On failure a screen gets an error box and the game hears nothing; without a screen the
 * game hears, and a refused token login drops the kept session.
 */
package com.renlara.sdk.overseas.user.login

import android.app.Activity
import com.renlara.sdk.common.callback.InnerCallback
import com.renlara.sdk.common.callback.Result
import com.renlara.sdk.common.http.BaseRequest
import com.renlara.sdk.data.config.EventConst
import com.renlara.sdk.data.config.RDataKey
import com.renlara.sdk.overseas.event.R7AppEventConstants
import com.renlara.sdk.overseas.event.RDataLogManager
import com.renlara.sdk.overseas.event.entity.RoleInfoEntity
import com.renlara.sdk.overseas.manager.DialogManagerImpl
import com.renlara.sdk.overseas.ui.LoadingDialog
import com.renlara.sdk.overseas.user.UserManagerImpl
import com.renlara.sdk.overseas.user.constant.RequestType
import com.renlara.sdk.overseas.user.entity.LoginParams
import com.renlara.sdk.overseas.user.entity.UserInfo
import com.renlara.sdk.overseas.user.request.LoginRequest
import com.renlara.sdk.overseas.util.AlertDialogUtils

/**
 * Sends a login and handles its answer: the user is kept, the SDK's screens close and the login
 * callback hears of it. A login from a screen shows a failure to the player, who may try again; a
 * login without a screen hands the failure to the callback.
 */
object LoginManager {

    /**
     * A login from an SDK screen, with the loading dialog while it runs.
     */
    fun showProgressDialog(activity: Activity, result: Result<LoginParams>) {
        // A Result without data sends nothing, and the game hears no login start.
        val params = result.data ?: return
        login(params, activity)
    }

    internal fun login(params: LoginParams, activity: Activity? = null) {
        UserManagerImpl.loginCallback?.onLoginStart(params.requestType)
        // No activity means no loading dialog and, on failure, no error box.
        val loading = activity?.let { LoadingDialog(it) }
        LoginRequest(params, loading).enqueue(object : InnerCallback<UserInfo> {
            override fun onSucceed(result: UserInfo?) {
                // An answer without a user is handled as a parse failure, through the same path as
                // any other failure.
                if (result == null) {
                    onFailed(BaseRequest.CODE_PARSE_ERROR, "no user in the answer")
                    return
                }
                // Keeping comes first; the game's callback runs last, after the screens close and
                // the events are logged.
                UserManagerImpl.keep(result)
                DialogManagerImpl.getInstance().close()
                track(params.requestType, result)
                UserManagerImpl.loginCallback?.onLoginSuccess(result)
            }

            override fun onFailed(code: Int, msg: String?) {
                // From a screen the player sees the error and can retry there; the game's callback
                // is not told and the session is left alone.
                if (activity != null) {
                    AlertDialogUtils.createAndShowErrorDialog(activity, code)
                    return
                }
                // A session the server refuses is not tried again; one it could not be asked about is.
                if (params.requestType == RequestType.TOKEN && code != BaseRequest.CODE_NETWORK_ERROR) {
                    UserManagerImpl.clearSession()
                }
                UserManagerImpl.loginCallback?.onLoginFailed(code, msg ?: "")
            }
        })
    }

    /**
     * Two events: the SDK's own log with the request type and game user id, and the ad log, as a
     * register for RequestType.REGISTER and otherwise as a login.
     */
    private fun track(requestType: Int, user: UserInfo) {
        val params = HashMap<String, Any?>()
        params[RDataKey.ACCOUNT_LOGIN_TYPE] = requestType
        params[RDataKey.GAME_USER_ID] = user.gameUserId
        RDataLogManager.trackByRData(EventConst.EventKey.KEY_CLIENT_LOGIN, params)
        val role = RoleInfoEntity()
        role.userId = user.gameUserId
        val type = if (requestType == RequestType.REGISTER) R7AppEventConstants.TYPE_REGISTER else R7AppEventConstants.TYPE_LOGIN
        RDataLogManager.trackByAd(type, role, null)
    }
}
