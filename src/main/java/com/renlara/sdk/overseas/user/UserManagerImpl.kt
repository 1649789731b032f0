/*
 * Keeps the logged-in user in memory, and a JSON copy of it in SpUtils under KEY_SESSION. Every
 * login entry point stores its callback in loginCallback before handing LoginParams to
 * LoginManager, so a newer call replaces the callback of an earlier one. keep writes both copies.
 * logout and forget clear both, and only logout also reports an event and ends the session on the
 * server.
 */
package com.renlara.sdk.overseas.user

import android.app.Activity
import com.renlara.sdk.common.callback.InnerCallback
import com.renlara.sdk.common.util.JsonUtils
import com.renlara.sdk.common.util.LogUtils
import com.renlara.sdk.common.util.SpUtils
import com.renlara.sdk.data.config.Constants
import com.renlara.sdk.data.config.EventConst
import com.renlara.sdk.overseas.callback.LoginCallback
import com.renlara.sdk.overseas.event.RDataLogManager
import com.renlara.sdk.overseas.manager.DialogManagerImpl
import com.renlara.sdk.overseas.user.constant.RequestType
import com.renlara.sdk.overseas.user.dialog.LoginDialog
import com.renlara.sdk.overseas.user.entity.LoginParams
import com.renlara.sdk.overseas.user.entity.UserInfo
import com.renlara.sdk.overseas.user.login.LoginManager
import com.renlara.sdk.overseas.user.request.LogoutRequest

/**
 * The SDK's user: the logged-in user, the session kept for the next start, and the ways to log in
 * and out. A login's outcome goes to the callback of the last login call.
 */
object UserManagerImpl {

    private const val KEY_SESSION = "user_session"

    /**
     * The code a login gets when the player closes the login screen.
     */
    const val CODE_LOGIN_CANCEL = Constants.ERROR_CODE_3

    private var userInfo: UserInfo? = null
    /**
     * Internal, so the login flow of this module can report to it; the last showLogin, autoLogin
     * or silentLogin wins.
     */
    internal var loginCallback: LoginCallback? = null

    /**
     * The logged-in user, or null.
     */
    fun getUserInfo(): UserInfo? = userInfo

    /**
     * The user of the last login, kept across starts until logout.
     */
    fun getSession(): UserInfo? =
        SpUtils.getString(KEY_SESSION, null)?.let { JsonUtils.fromJson(it, UserInfo::class.java) }

    /**
     * Opens the login screen.
     */
    fun showLogin(activity: Activity, callback: LoginCallback) {
        loginCallback = callback
        LoginDialog(activity).show()
    }

    /**
     * Logs in with the kept session without any screen; with none, opens the login screen.
     */
    fun autoLogin(activity: Activity, callback: LoginCallback) {
        val token = getSession()?.sdkToken
        // No session, or one without a token, falls back to the login screen; showLogin stores the
        // callback itself.
        if (token.isNullOrEmpty()) {
            showLogin(activity, callback)
            return
        }
        loginCallback = callback
        LoginManager.login(LoginParams(RequestType.TOKEN).apply { this.token = token })
    }

    /**
     * Logs in without any screen: with the kept session, else as this device's guest.
     */
    fun silentLogin(callback: LoginCallback) {
        loginCallback = callback
        val token = getSession()?.sdkToken
        // Unlike autoLogin, it never opens a screen, and with no token it logs in with
        // RequestType.GUEST.
        LoginManager.login(
            if (token.isNullOrEmpty()) LoginParams(RequestType.GUEST)
            else LoginParams(RequestType.TOKEN).apply { this.token = token })
    }

    /**
     * The player closed the login screen.
     */
    fun cancelLogin() {
        // Closes the SDK's screens through DialogManagerImpl before failing the login, so the
        // game's callback finds nothing left on screen.
        DialogManagerImpl.getInstance().close()
        loginCallback?.onLoginFailed(CODE_LOGIN_CANCEL, "login cancelled")
    }

    /**
     * Forgets the user and the kept session, and ends the session on the server.
     */
    fun logout() {
        // Read before anything is cleared. The in-memory user comes first and the kept session
        // second, so a logout after a restart, with no login yet, still ends the server session.
        val token = userInfo?.sdkToken ?: getSession()?.sdkToken
        userInfo = null
        // Local state goes first, so the player is logged out even when LogoutRequest fails; a
        // failure is only logged.
        clearSession()
        RDataLogManager.trackByRData(EventConst.EventKey.KEY_CLIENT_LOGOUT, null)
        if (!token.isNullOrEmpty()) {
            LogoutRequest(token).enqueue(object : InnerCallback<Boolean> {
                override fun onSucceed(result: Boolean?) {}

                override fun onFailed(code: Int, msg: String?) {
                    LogUtils.e("logout failed: $code, $msg")
                }
            })
        }
    }

    /**
     * Replaces the in-memory user and the kept session together, so the next start's autoLogin
     * uses this user's token.
     */
    internal fun keep(user: UserInfo) {
        userInfo = user
        SpUtils.putString(KEY_SESSION, JsonUtils.toJson(user))
    }

    /**
     * The account is gone: forgets the user and the kept session.
     */
    internal fun forget() {
        userInfo = null
        clearSession()
    }

    internal fun clearSession() {
        // Writing null removes the kept string, so getSession then returns null.
        SpUtils.putString(KEY_SESSION, null)
    }
}
