/*
 * The second reset step: sends only the user id, as a string, found by ForgetPasswordRequest, and
 * passes the loading dialog to Road7Request.
 */
package com.renlara.sdk.overseas.user.request

import android.app.Dialog
import com.renlara.sdk.overseas.request.Road7Request

/**
 * Asks the server to mail a password reset code to the user's e-mail address.
 */
class ForgetPasswordCodeRequest(private val userId: String, loading: Dialog) : Road7Request<Boolean>(loading) {
    override val path = "/sdk/user/code"

    override fun putRequestParams(params: MutableMap<String, Any?>) {
        params["userId"] = userId
    }
}
