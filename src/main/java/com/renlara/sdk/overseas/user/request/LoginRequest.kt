/*
 * One request class serves every sign-in: the path is picked from the request type once, when the
 * object is built, and any type other than register, token or guest goes to the login path.
 */
package com.renlara.sdk.overseas.user.request

import android.app.Dialog
import com.renlara.sdk.overseas.request.Road7Request
import com.renlara.sdk.overseas.user.constant.RequestType
import com.renlara.sdk.overseas.user.entity.LoginParams
import com.renlara.sdk.overseas.user.entity.UserInfo

/**
 * Logs in by account and password, registers, logs in by the kept session's token, or as this
 * device's guest, as the params' request type says.
 */
class LoginRequest(private val params: LoginParams, loading: Dialog? = null) : Road7Request<UserInfo>(loading) {
    override val path = when (params.requestType) {
        RequestType.REGISTER -> "/sdk/user/register"
        RequestType.TOKEN -> "/sdk/user/token"
        RequestType.GUEST -> "/sdk/user/guest"
        else -> "/sdk/user/login"
    }

    override fun putRequestParams(params: MutableMap<String, Any?>) {
        // this.params is the LoginParams and the bare params is the map being filled; all four
        // fields go every time, set or null.
        params["account"] = this.params.account
        params["accountType"] = this.params.accountType
        params["password"] = this.params.password
        params["token"] = this.params.token
    }
}
