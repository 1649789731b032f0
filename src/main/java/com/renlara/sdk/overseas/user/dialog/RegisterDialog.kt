/*
 * Checks the typed account and passwords, then sends a register through LoginManager with the
 * loading dialog, so the new user is handled like any login. The register view holds the fields
 * and reports their focus changes back here.
 */
package com.renlara.sdk.overseas.user.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView

import com.renlara.sdk.common.callback.Result
import com.renlara.sdk.common.util.EncryptUtils
import com.renlara.sdk.common.util.ResourceUtils
import com.renlara.sdk.overseas.ui.BaseDialog
import com.renlara.sdk.overseas.ui.widget.OnRegisterFocusChangeListener
import com.renlara.sdk.overseas.ui.widget.RegisterView
import com.renlara.sdk.overseas.user.constant.RequestType
import com.renlara.sdk.overseas.user.entity.LoginParams
import com.renlara.sdk.overseas.user.login.LoginManager
import com.renlara.sdk.overseas.util.AccountUtils
import com.renlara.sdk.overseas.util.CommonUtils

/**
 * The register screen, on the register view; it takes over what was typed on the login screen. A
 * field that loses or gains focus with text that breaks its rule gets the rule's toast.
 */
class RegisterDialog(context: Activity, private val loginParams: LoginParams?) : BaseDialog<Void>(context),
    OnRegisterFocusChangeListener {

    private lateinit var registerView: RegisterView

    override fun getLayoutName(): String = "r7_dialog_register"

    override fun init() {
        getView("img_back").setOnClickListener { back() }
        getView("img_close").visibility = View.GONE
        (getView("txt_title") as TextView).text = ResourceUtils.getString("txt_register")
        registerView = getView("register_view") as RegisterView
        registerView.focusChangeListener = this
        registerView.setLoginParams(loginParams)
        getView("btn_register").setOnClickListener { register() }
    }

    private fun register() {
        // A second tap within half a second of the last does nothing, so a burst of taps sends one
        // register.
        if (CommonUtils.isDoubleClick()) return
        val data = registerView.data
        // The checks run in order and stop at the first that fails, so only that rule's toast
        // shows.
        if (AccountUtils.validateAccount(context, data.account) && AccountUtils.validatePassword(context, data.password)
            && AccountUtils.confirmPassword(context, data.password, data.confirmPassword)
        ) {
            val params = LoginParams(RequestType.REGISTER)
            params.account = data.account
            // 1 when the account is an e-mail address, so the server reads it as one, else 0.
            params.accountType = if (CommonUtils.emailFormat(data.account)) 1 else 0
            params.pwd = data.password
            // validatePassword has already refused null and empty text, so data.password is set
            // here; pwd keeps the typed text and password its MD5.
            params.password = EncryptUtils.md5(data.password!!)
            LoginManager.showProgressDialog(activity, Result(params))
        }
    }

    /**
     * Empty fields are skipped, so moving through untouched fields shows no toast.
     */
    override fun accountFocusChangeListener(account: String?) {
        if (!account.isNullOrEmpty()) AccountUtils.validateAccount(context, account)
    }

    override fun passwordFocusChangeListener(password: String?) {
        if (!password.isNullOrEmpty()) AccountUtils.validatePassword(context, password)
    }

    override fun confirmPasswordFocusChangeListener(confirmPassword: String?) {
        // Compares with whatever the password field holds at that moment.
        if (!confirmPassword.isNullOrEmpty()) AccountUtils.confirmPassword(context, registerView.data.password, confirmPassword)
    }
}
