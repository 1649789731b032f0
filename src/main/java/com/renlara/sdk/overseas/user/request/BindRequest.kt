/*
 * One class covers both directions: the path is chosen once, at construction, from whether thirdId
 * is null.
 */
package com.renlara.sdk.overseas.user.request

import com.renlara.sdk.overseas.request.Road7Request
import com.renlara.sdk.overseas.user.entity.BindInfo

/**
 * Binds a third-party identity of the bind type to the session's account, or, without an
 * identity, unbinds the type; the answer is the binding made or removed.
 */
class BindRequest(
    private val token: String,
    private val type: Int,
    private val thirdId: String? = null,
    private val thirdName: String? = null
) : Road7Request<BindInfo>() {
    override val path = if (thirdId == null) "/sdk/user/unbind" else "/sdk/user/bind"

    /**
     * All four fields go in the map even on unbind, where thirdId and thirdName are null; e.g.
     * BindRequest(token, 2) goes to the unbind path with type 2.
     */
    override fun putRequestParams(params: MutableMap<String, Any?>) {
        params["token"] = token
        params["type"] = type
        params["thirdId"] = thirdId
        params["thirdName"] = thirdName
    }
}
