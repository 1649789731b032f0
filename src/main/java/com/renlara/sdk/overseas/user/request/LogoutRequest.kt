/*
 * Sends only the token to the logout path; the answer is a Boolean.
 */
package com.renlara.sdk.overseas.user.request

import com.renlara.sdk.overseas.request.Road7Request

/**
 * Ends the session of this token on the server.
 */
class LogoutRequest(private val token: String) : Road7Request<Boolean>() {
    override val path = "/sdk/user/logout"

    override fun putRequestParams(params: MutableMap<String, Any?>) {
        params["token"] = token
    }
}
