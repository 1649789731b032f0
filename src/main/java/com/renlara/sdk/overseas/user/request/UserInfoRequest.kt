/*
 * Sends only the token and answers a new UserInfo, apart from the copy a login keeps.
 */
package com.renlara.sdk.overseas.user.request

import com.renlara.sdk.overseas.request.Road7Request
import com.renlara.sdk.overseas.user.entity.UserInfo

/**
 * The session's user as the server knows it now.
 */
class UserInfoRequest(private val token: String) : Road7Request<UserInfo>() {
    override val path = "/sdk/user/info"

    override fun putRequestParams(params: MutableMap<String, Any?>) {
        params["token"] = token
    }
}
