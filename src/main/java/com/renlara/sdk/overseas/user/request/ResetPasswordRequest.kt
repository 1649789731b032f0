/*
 * The last reset step sends the user id, the mailed code and the new password's MD5, which the
 * caller of ForgetPasswordManager hashes, and passes the loading dialog to Road7Request.
 */
package com.renlara.sdk.overseas.user.request

import android.app.Dialog
import com.renlara.sdk.overseas.request.Road7Request

/**
 * Sets a new password (its MD5) with the mailed reset code.
 */
class ResetPasswordRequest(
    private val userId: String,
    private val code: String,
    private val password: String,
    loading: Dialog
) : Road7Request<Boolean>(loading) {
    override val path = "/sdk/user/reset"

    override fun putRequestParams(params: MutableMap<String, Any?>) {
        params["userId"] = userId
        params["code"] = code
        params["password"] = password
    }
}
