/*
 * The first reset step: sends only the typed account and answers a RestPasswordBean, whose user id
 * and e-mail address the next steps use.
 */
package com.renlara.sdk.overseas.user.request

import android.app.Dialog
import com.renlara.sdk.overseas.request.Road7Request
import com.renlara.sdk.overseas.user.entity.RestPasswordBean

/**
 * Finds the account whose password is forgotten: its user id and e-mail address.
 */
class ForgetPasswordRequest(private val account: String, loading: Dialog) : Road7Request<RestPasswordBean>(loading) {
    override val path = "/sdk/user/forget"

    override fun putRequestParams(params: MutableMap<String, Any?>) {
        params["account"] = account
    }
}
