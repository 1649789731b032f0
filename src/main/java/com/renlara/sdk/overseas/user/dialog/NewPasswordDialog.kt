/*
 * Drives the final password-reset step: it shows the target email with the address highlighted,
 * lets the user request a verification code, and collects a new password twice, with a show/hide
 * toggle on each field. A successful code request starts a 20-second countdown on the code button.
 * The handler, runnable and counter are shared by startConfirmCountdown and resetConfirmCountdown.
 * Submitting checks the code and both fields, sends the MD5 of the new password, and on success
 * stops the countdown and logs in with the same account. Going back also stops the countdown
 * first.
 */
package com.renlara.sdk.overseas.user.dialog

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ForegroundColorSpan
import android.graphics.Typeface
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat

import com.renlara.sdk.common.callback.Result
import com.renlara.sdk.common.util.EncryptUtils
import com.renlara.sdk.common.util.ResourceUtils
import com.renlara.sdk.common.widget.R7Toast
import com.renlara.sdk.overseas.manager.DialogManagerImpl
import com.renlara.sdk.overseas.ui.BaseDialog
import com.renlara.sdk.overseas.ui.widget.PasswordKeyListener
import com.renlara.sdk.overseas.user.constant.RequestType
import com.renlara.sdk.overseas.user.entity.LoginParams
import com.renlara.sdk.overseas.user.entity.RestPasswordBean
import com.renlara.sdk.overseas.user.forgetpassword.ForgetPasswordManager
import com.renlara.sdk.overseas.user.login.LoginManager
import com.renlara.sdk.overseas.util.AccountUtils
import com.renlara.sdk.overseas.util.AlertDialogUtils
import com.renlara.sdk.overseas.util.CommonUtils

/**
 * restPasswordBean supplies the email shown and the user id sent with both requests; account is
 * reused as the login account after a successful reset.
 */
class NewPasswordDialog(context: Activity, private val account: String, private val restPasswordBean: RestPasswordBean) : BaseDialog<Void>(context) {

    private lateinit var btnCode: Button
    private lateinit var codeEditText: EditText
    private lateinit var pwdEditText: EditText
    private lateinit var pwdCheckLayout: FrameLayout
    private lateinit var pwdCheckView: CheckBox
    private lateinit var pwdConfirmEditText: EditText
    private lateinit var pwdConfirmCheckView: CheckBox
    private lateinit var pwdConfirmCheckLayout: FrameLayout

    /**
     * Bound to the main looper, so every countdown tick runs on the UI thread and may touch
     * btnCode directly.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Built lazily on the first countdown and then reused, so resetConfirmCountdown can cancel it
     * with removeCallbacks.
     */
    private var runnable: Runnable? = null
    /**
     * Seconds still to show on the code button; resetConfirmCountdown restores it to 20.
     */
    private var currentCountTime = 20

    override fun getLayoutName(): String = "r7_dialog_new_password"

    /**
     * The field watchers below read pwdCheckLayout and pwdConfirmCheckLayout, which are assigned
     * later in this method. The watchers only fire on later text changes, after init has assigned
     * every lateinit field.
     */
    override fun init() {
        (getView("img_logo") as ImageView).apply {
            setImageResource(ResourceUtils.getMipmapId(activity, "r7_img_logo"))
            visibility = View.VISIBLE
        }

        getView("img_back").run {
            visibility = View.VISIBLE
            setOnClickListener { back() }
        }

        getView("txt_title").visibility = View.GONE
        getView("img_close").visibility = View.GONE
        setEmail(getView("tv_email") as TextView, restPasswordBean.email)

        codeEditText = getView("edit_code") as EditText
        btnCode = getView("btn_get_code") as Button
        btnCode.setOnClickListener { getForgetPasswordCode() }

        // Starts masked, and input goes through PasswordKeyListener; the toggle swaps the
        // transformation later.
        pwdEditText = (getView("edit_pwd") as EditText).apply {
            typeface = Typeface.DEFAULT
            transformationMethod = PasswordTransformationMethod()
            keyListener = PasswordKeyListener()
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    // The eye toggle is only visible while the field has text. INVISIBLE rather
                    // than GONE keeps its space in the layout.
                    pwdCheckLayout.visibility =
                        if (s.isNullOrEmpty()) {
                            View.INVISIBLE
                        } else {
                            View.VISIBLE
                        }
                }
            })
        }

        pwdCheckView = (getView("checkbox_password") as CheckBox).apply {
            isChecked = false
        }

        // Starts INVISIBLE to match the empty field; its click toggles masking via
        // inVisiblePassword.
        pwdCheckLayout = (getView("layout_psd_check") as FrameLayout).apply {
            visibility = View.INVISIBLE
            setOnClickListener { inVisiblePassword() }
        }

        pwdConfirmEditText = (getView("edit_confirm_pwd") as EditText).apply {
            typeface = Typeface.DEFAULT
            transformationMethod = PasswordTransformationMethod()
            keyListener = PasswordKeyListener()
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    pwdConfirmCheckLayout.visibility =
                        if (s.isNullOrEmpty()) {
                            View.INVISIBLE
                        } else {
                            View.VISIBLE
                        }
                }
            })
        }

        pwdConfirmCheckView = (getView("checkbox_confirm_password") as CheckBox).apply {
            isChecked = false
        }

        pwdConfirmCheckLayout = (getView("layout_psd_confirm_check") as FrameLayout).apply {
            visibility = View.INVISIBLE
            setOnClickListener { inVisibleConfirmPassword() }
        }

        (getView("btn_email_confirm") as Button).setOnClickListener { resetNewPassword() }
    }

    /**
     * Cancels any pending tick and restores the button before leaving, so the runnable stops
     * re-posting once the dialog is gone.
     */
    override fun back() {
        resetConfirmCountdown()
        DialogManagerImpl.getInstance().back()
    }

    private fun setEmail(textView: TextView, email: String) {
        val value = ResourceUtils.getString("road7_text_security_email_tips")
        val text = String.format(value, email)
        val spannableString = SpannableString(text)
        // Highlight the e-mail address inside the tips text
        val start = text.indexOf(email)
        if (start >= 0) {
            val colorSpan = ForegroundColorSpan(ContextCompat.getColor(activity, ResourceUtils.getColorId("r7_color_dark_blue1")))
            spannableString.setSpan(colorSpan, start, start + email.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView.text = spannableString
    }

    private fun getForgetPasswordCode() {
        // Ignores rapid repeat taps. A data of true means the code was sent: a toast appears and
        // the countdown starts. Any other result shows an error dialog built from its code.
        if (CommonUtils.isDoubleClick()) return
        val userId = restPasswordBean.stringUserId()
        ForgetPasswordManager.getForgetPasswordCode(
            activity,
            userId
        ) {
            if (it.data == true) {
                R7Toast.showToast(
                    getContext(),
                    ResourceUtils.getString("txt_send_success")
                )
                startConfirmCountdown()
            } else {
                AlertDialogUtils.createAndShowErrorDialog(activity,
                    it.code
                )
            }
        }
    }

    /**
     * The CheckBox only holds the shown/hidden state; the frame's click flips it.
     * HideReturnsTransformationMethod shows plain text, and PasswordTransformationMethod masks it
     * again.
     */
    private fun inVisiblePassword() {
        pwdCheckView.isChecked = !pwdCheckView.isChecked
        if (pwdCheckView.isChecked) {
            pwdEditText.transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else {
            pwdEditText.transformationMethod = PasswordTransformationMethod.getInstance()
        }
        // Moves the caret back to the end of the text after the display mode changes.
        pwdEditText.setSelection(pwdEditText.text.length)
    }

    private fun inVisibleConfirmPassword() {
        pwdConfirmCheckView.isChecked = !pwdConfirmCheckView.isChecked
        if (pwdConfirmCheckView.isChecked) {
            pwdConfirmEditText.transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else {
            pwdConfirmEditText.transformationMethod = PasswordTransformationMethod.getInstance()
        }
        pwdConfirmEditText.setSelection(pwdConfirmEditText.text.length)
    }

    /**
     * Checks run in order: code, then new password, then confirmation. The first empty one shows
     * its own toast and stops.
     */
    private fun resetNewPassword() {
        if (CommonUtils.isDoubleClick()) return
        val code = codeEditText.text?.toString()
        if (code.isNullOrEmpty()) {
            R7Toast.showToast(getContext(), ResourceUtils.getString("txt_hint_vifery"))
            return
        }

        val password = pwdEditText.text
        if (password.isNullOrEmpty()) {
            R7Toast.showToast(getContext(), ResourceUtils.getString("txt_input_new_psw"))
            return
        }

        val confirmPassword = pwdConfirmEditText.text
        if (confirmPassword.isNullOrEmpty()) {
            R7Toast.showToast(getContext(), ResourceUtils.getString("txt_input_new_psw_again"))
            return
        }

        // The request is only sent when both AccountUtils checks return true.
        if (AccountUtils.validatePassword(
                getContext(),
                password
            ) && AccountUtils.confirmPassword(getContext(), password, confirmPassword)) {

            val userId = restPasswordBean.stringUserId()
            // The new password is sent as an MD5 hex digest, not as typed.
            val passwordMd5 = EncryptUtils.md5(password.toString())
            ForgetPasswordManager.resetNewPassword(
                activity,
                userId, code, passwordMd5
            ) {
                if (it.data == true) {
                    // Stops the countdown before logging in, so no tick keeps editing the button.
                    resetConfirmCountdown()
                    // Log in right away with the new password
                    val loginParams = LoginParams(RequestType.LOGIN)
                    loginParams.account = account
                    // accountType is 1 when the account matches the email format, otherwise 0.
                    loginParams.accountType = if (CommonUtils.emailFormat(loginParams.account)) 1 else 0
                    // The login params carry both the plain password in pwd and its MD5 in
                    // password.
                    loginParams.pwd = password.toString()
                    loginParams.password = EncryptUtils.md5(password.toString())
                    LoginManager.showProgressDialog(activity, Result(loginParams))
                } else {
                    AlertDialogUtils.createAndShowErrorDialog(activity, it.code)
                }
            }
        }
    }

    // Shows the remaining seconds on the button once per second until it can be pressed again
    private fun startConfirmCountdown() {
        // One pass shows "(Ns)", re-posts itself after 1000 ms, then decrements. Starting at 20 it
        // shows (20s) down to (1s). The count then hits 0, and the next pass calls
        // resetConfirmCountdown instead of re-posting.
        if (runnable == null) {
            runnable = Runnable {
                // With no activity, the pass returns without re-posting, which ends the loop.
                if (activity == null) {
                    return@Runnable
                } else if (currentCountTime > 0) {
                    btnCode.text = "(" + currentCountTime + "s)"
                    handler.postDelayed(runnable!!, 1000)
                } else {
                    resetConfirmCountdown()
                    return@Runnable
                }
                currentCountTime--
            }
        }
        // The first pass is posted at once, so the label changes immediately. The button stays
        // disabled until resetConfirmCountdown re-enables it.
        handler.post(runnable!!)
        btnCode.isEnabled = false
    }

    /**
     * Called when the countdown ends, on back, and after a successful reset. It drops the pending
     * tick, restores the counter to 20 and restores the button's label and enabled state.
     */
    private fun resetConfirmCountdown() {
        if (runnable != null) {
            handler.removeCallbacks(runnable!!)
        }
        currentCountTime = 20
        btnCode.isEnabled = true
        btnCode.text = ResourceUtils.getString("txt_get_vifery")
    }
}
