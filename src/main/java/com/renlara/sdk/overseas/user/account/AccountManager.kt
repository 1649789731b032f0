/*
 * Each public call passes through withToken. It reads the sdkToken of the in-memory user only, so
 * calls fail until a login has run in this process, even when a session is kept. A request then
 * goes out with the token and its answer goes to the caller's callback. deleteAccount also forgets
 * the local user when the server agrees. refreshUserInfo stores the user it gets back.
 */
package com.renlara.sdk.overseas.user.account

import android.app.Activity
import com.renlara.sdk.common.callback.InnerCallback
import com.renlara.sdk.common.util.ResourceUtils
import com.renlara.sdk.data.config.Constants
import com.renlara.sdk.overseas.user.UserManagerImpl
import com.renlara.sdk.overseas.user.entity.BindInfo
import com.renlara.sdk.overseas.user.entity.UserInfo
import com.renlara.sdk.overseas.user.request.BindListRequest
import com.renlara.sdk.overseas.user.request.BindRequest
import com.renlara.sdk.overseas.user.request.DeleteAccountRequest
import com.renlara.sdk.overseas.user.request.UserInfoRequest
import com.standin.signin.ThirdPartySignIn

/**
 * The logged-in user's account: its deletion, its third-party bindings and a fresh copy of its
 * info. Without a logged-in user each call fails with CODE_NOT_LOGGED_IN and asks nothing.
 */
object AccountManager {

    const val CODE_NOT_LOGGED_IN = Constants.ERROR_CODE_2

    /**
     * Runs the call with the session's token, or fails it when nobody is logged in.
     */
    private fun <T> withToken(callback: InnerCallback<T>, call: (String) -> Unit) {
        // Null and empty tokens are treated alike and fail at once, with no request sent.
        val token = UserManagerImpl.getUserInfo()?.sdkToken
        if (token.isNullOrEmpty()) {
            callback.onFailed(CODE_NOT_LOGGED_IN, ResourceUtils.getString("txt_not_logged_in"))
        } else {
            call(token)
        }
    }

    /**
     * The same request as deleteAccount but with true as its second argument. The local user is
     * left as it was.
     */
    fun checkDeleteAccount(callback: InnerCallback<Boolean>) =
        withToken(callback) { DeleteAccountRequest(it, true).enqueue(callback) }

    /**
     * Deletes the account; the user and the kept session go with it.
     */
    fun deleteAccount(callback: InnerCallback<Boolean>) = withToken(callback) {
        DeleteAccountRequest(it, false).enqueue(object : InnerCallback<Boolean> {
            // The local user and the kept session are cleared only on success, before the caller
            // hears of it; a failure leaves them in place.
            override fun onSucceed(result: Boolean?) {
                UserManagerImpl.forget()
                callback.onSucceed(result)
            }

            override fun onFailed(code: Int, msg: String?) = callback.onFailed(code, msg)
        })
    }

    fun getBindList(callback: InnerCallback<List<BindInfo>>) =
        withToken(callback) { BindListRequest(it).enqueue(callback) }

    /**
     * Signs in with the third party of the bind type and binds that identity to the account.
     */
    fun bind(activity: Activity, type: Int, callback: InnerCallback<BindInfo>) = withToken(callback) { token ->
        ThirdPartySignIn.signIn(activity, type) { id, name -> BindRequest(token, type, id, name).enqueue(callback) }
    }

    /**
     * The same BindRequest as bind, built with only the token and the type.
     */
    fun unbind(type: Int, callback: InnerCallback<BindInfo>) =
        withToken(callback) { BindRequest(it, type).enqueue(callback) }

    /**
     * Keeps the user as the server knows it now.
     */
    fun refreshUserInfo(callback: InnerCallback<UserInfo>) = withToken(callback) {
        UserInfoRequest(it).enqueue(object : InnerCallback<UserInfo> {
            override fun onSucceed(result: UserInfo?) {
                // A null answer changes nothing locally but still reaches the callback as null.
                result?.let { user -> UserManagerImpl.keep(user) }
                callback.onSucceed(result)
            }

            override fun onFailed(code: Int, msg: String?) = callback.onFailed(code, msg)
        })
    }
}
