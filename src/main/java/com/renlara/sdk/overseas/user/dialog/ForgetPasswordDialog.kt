/*
 * Opened from the login screen with the account already typed there. Next checks the account, asks
 * ForgetPasswordManager to look it up, and opens NewPasswordDialog with the answer's data. With no
 * data, it shows the error for the answer's code. The back arrow returns to the login screen.
 */
package com.renlara.sdk.overseas.user.dialog

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.renlara.sdk.common.util.ResourceUtils
import com.renlara.sdk.overseas.ui.BaseDialog
import com.renlara.sdk.overseas.ui.widget.AccountKeyListener
import com.renlara.sdk.overseas.user.forgetpassword.ForgetPasswordManager
import com.renlara.sdk.overseas.util.AccountUtils
import com.renlara.sdk.overseas.util.AlertDialogUtils
import com.renlara.sdk.overseas.util.CommonUtils

/**
 * The forgotten password's first screen: the account, looked up on the server, leads to the
 * new-password screen for its e-mail address.
 */
class ForgetPasswordDialog(context: Activity, private val account: String?) : BaseDialog<Void>(context) {

    private lateinit var etAccount: EditText

    override fun getLayoutName(): String = "r7_dialog_forget_password"

    override fun init() {
        // Uses BaseDialog.back, so DialogManagerImpl returns to the screen before. The close icon
        // is hidden.
        getView("img_back").setOnClickListener { back() }
        getView("img_close").visibility = View.GONE
        (getView("txt_title") as TextView).text = ResourceUtils.getString("txt_forget_password")
        etAccount = getView("edit_account") as EditText
        etAccount.keyListener = AccountKeyListener()
        // May be null or empty when nothing was typed on the login screen.
        etAccount.setText(account)
        getView("btn_next").setOnClickListener { next() }
    }

    private fun next() {
        // A repeated tap is ignored, so a second lookup is not sent.
        if (CommonUtils.isDoubleClick()) return
        val account = etAccount.text.toString()
        if (!AccountUtils.validateAccount(context, account)) return
        ForgetPasswordManager.findAccount(activity, account) {
            // Null data means the lookup failed. The code of the same result picks the error
            // message.
            val bean = it.data
            if (bean != null) {
                NewPasswordDialog(activity, account, bean).show()
            } else {
                AlertDialogUtils.createAndShowErrorDialog(activity, it.code)
            }
        }
    }
}
