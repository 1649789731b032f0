/*
 * Sends only the token and answers a list of BindInfo, one entry per bound identity.
 */
package com.renlara.sdk.overseas.user.request

import com.renlara.sdk.overseas.request.Road7Request
import com.renlara.sdk.overseas.user.entity.BindInfo

/**
 * The third-party identities bound to the session's account.
 */
class BindListRequest(private val token: String) : Road7Request<List<BindInfo>>() {
    override val path = "/sdk/user/bind/list"

    override fun putRequestParams(params: MutableMap<String, Any?>) {
        params["token"] = token
    }
}
