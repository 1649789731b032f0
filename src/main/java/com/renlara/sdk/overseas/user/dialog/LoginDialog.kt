/*
 * Reads the typed account and password into LoginParams of type LOGIN. Once both pass
 * AccountUtils, it adds the password's md5 and hands them to LoginManager.showProgressDialog.
 * Register and forgotten-password open their own screens over this one. Closing this screen
 * cancels the whole login through UserManagerImpl.
 */
package com.renlara.sdk.overseas.user.dialog

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.renlara.sdk.common.callback.Result
import com.renlara.sdk.common.util.EncryptUtils
import com.renlara.sdk.common.util.ResourceUtils
import com.renlara.sdk.overseas.ui.BaseDialog
import com.renlara.sdk.overseas.ui.widget.AccountKeyListener
import com.renlara.sdk.overseas.ui.widget.PasswordKeyListener
import com.renlara.sdk.overseas.user.UserManagerImpl
import com.renlara.sdk.overseas.user.constant.RequestType
import com.renlara.sdk.overseas.user.entity.LoginParams
import com.renlara.sdk.overseas.user.login.LoginManager
import com.renlara.sdk.overseas.util.AccountUtils
import com.renlara.sdk.overseas.util.CommonUtils

/**
 * The SDK's login screen: account and password, the way to register and to a forgotten password.
 * Closing it cancels the login.
 */
class LoginDialog(context: Activity) : BaseDialog<Void>(context) {

    private lateinit var etAccount: EditText
    private lateinit var etPassword: EditText

    override fun getLayoutName(): String = "r7_dialog_login"

    override fun init() {
        getView("img_back").visibility = View.GONE
        getView("img_close").setOnClickListener { back() }
        (getView("txt_title") as TextView).text = ResourceUtils.getString("txt_login")
        etAccount = getView("edit_account") as EditText
        etAccount.keyListener = AccountKeyListener()
        etPassword = getView("edit_pwd") as EditText
        etPassword.keyListener = PasswordKeyListener()
        getView("btn_login").setOnClickListener { login() }
        // The register screen gets what was typed so far, in the same LoginParams form as a login.
        getView("txt_register").setOnClickListener { RegisterDialog(activity, typedParams()).show() }
        getView("txt_forget_password").setOnClickListener {
            ForgetPasswordDialog(activity, etAccount.text.toString()).show()
        }
    }

    override fun back() {
        // Unlike BaseDialog.back, this closes every SDK screen and fails the login with
        // CODE_LOGIN_CANCEL.
        UserManagerImpl.cancelLogin()
    }

    private fun login() {
        if (CommonUtils.isDoubleClick()) return
        val params = typedParams()
        // Both checks must pass, and the account is checked first; otherwise nothing is sent.
        if (AccountUtils.validateAccount(context, params.account) && AccountUtils.validatePassword(context, params.pwd)) {
            // pwd keeps the typed text and password gets its md5. The !! holds because pwd was set
            // just before from the field's text.
            params.password = EncryptUtils.md5(params.pwd!!)
            LoginManager.showProgressDialog(activity, Result(params))
        }
    }

    private fun typedParams() = LoginParams(RequestType.LOGIN).apply {
        account = etAccount.text.toString()
        accountType = if (CommonUtils.emailFormat(account)) 1 else 0
        pwd = etPassword.text.toString()
    }
}
