/*
 * Receives a login's steps: onLoginStart with the request type, then success with the user, or
 * failure with a code and message.
 */
package com.renlara.sdk.overseas.callback

import com.renlara.sdk.overseas.user.entity.UserInfo

/**
 * A login's answers: the request going out, then the user or the failure.
 */
interface LoginCallback {
    fun onLoginStart(requestType: Int)

    fun onLoginSuccess(userInfo: UserInfo)

    fun onLoginFailed(code: Int, message: String)
}
