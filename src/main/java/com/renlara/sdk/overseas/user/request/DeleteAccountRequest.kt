/*
 * Covers two steps: check true asks the check path and false the delete path, both with only the
 * token; the answer is a Boolean.
 */
package com.renlara.sdk.overseas.user.request

import com.renlara.sdk.overseas.request.Road7Request

/**
 * Asks whether the session's account may be deleted (check), or deletes it.
 */
class DeleteAccountRequest(private val token: String, check: Boolean) : Road7Request<Boolean>() {
    override val path = if (check) "/sdk/user/delete/check" else "/sdk/user/delete"

    override fun putRequestParams(params: MutableMap<String, Any?>) {
        params["token"] = token
    }
}
