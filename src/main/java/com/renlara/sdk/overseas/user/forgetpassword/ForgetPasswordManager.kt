/*
 * Runs the three reset steps in order. findAccount yields the user id and mail address,
 * getForgetPasswordCode mails a code for that id, and resetNewPassword sends the code with the new
 * password. Each call builds its own loading dialog on the given activity and turns the request's
 * answer into one Result for the screen.
 */
package com.renlara.sdk.overseas.user.forgetpassword

import android.app.Activity
import com.renlara.sdk.common.callback.InnerCallback
import com.renlara.sdk.common.callback.Result
import com.renlara.sdk.common.callback.ResultCallback
import com.renlara.sdk.overseas.ui.LoadingDialog
import com.renlara.sdk.overseas.user.entity.RestPasswordBean
import com.renlara.sdk.overseas.user.request.ForgetPasswordCodeRequest
import com.renlara.sdk.overseas.user.request.ForgetPasswordRequest
import com.renlara.sdk.overseas.user.request.ResetPasswordRequest

/**
 * The forgotten password: find the account, have a reset code mailed, set a new password with it.
 * Each step shows the loading dialog while it runs and answers with a Result.
 */
object ForgetPasswordManager {

    fun findAccount(activity: Activity, account: String, callback: ResultCallback<RestPasswordBean>) {
        ForgetPasswordRequest(account, LoadingDialog(activity)).enqueue(answer(callback))
    }

    fun getForgetPasswordCode(activity: Activity, userId: String, callback: ResultCallback<Boolean>) {
        ForgetPasswordCodeRequest(userId, LoadingDialog(activity)).enqueue(answer(callback))
    }

    /**
     * @param password the new password's MD5
     */
    fun resetNewPassword(activity: Activity, userId: String, code: String, password: String, callback: ResultCallback<Boolean>) {
        ResetPasswordRequest(userId, code, password, LoadingDialog(activity)).enqueue(answer(callback))
    }

    /**
     * Adapts the request callback: success becomes a data Result, even with null data, and failure
     * becomes a code Result whose message is never null.
     */
    private fun <T> answer(callback: ResultCallback<T>) = object : InnerCallback<T> {
        override fun onSucceed(result: T?) {
            callback.onComplete(Result<T>(result))
        }

        override fun onFailed(code: Int, msg: String?) {
            callback.onComplete(Result<T>(code, msg ?: ""))
        }
    }
}
