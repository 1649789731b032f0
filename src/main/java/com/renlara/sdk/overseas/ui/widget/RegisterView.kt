/*
 * Registration form with account, password and confirm-password fields. Each field's text watcher
 * copies its text into data, so data tracks the latest edits, including text set in code. Focus
 * changes pass the field's current text to focusChangeListener, so the host can validate field by
 * field. Both password fields start masked. Each has a show/hide layout that is visible only while
 * the field has text, and tapping it flips the matching checkbox and transformation method.
 * setLoginParams prefills the account and password only when they pass AccountUtils validation.
 */
package com.renlara.sdk.overseas.ui.widget

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.renlara.sdk.common.util.ResourceUtils
import com.renlara.sdk.overseas.user.entity.LoginParams
import com.renlara.sdk.overseas.util.AccountUtils

/**
 * Register view
 * 注册视图控件
 */
class RegisterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val etAccount: EditText
    private val passwordCheckView: CheckBox
    private val passwordCheckLayout: FrameLayout
    private val etPassword: EditText
    private val passwordConfirmCheckView: CheckBox
    private val passwordConfirmCheckLayout: FrameLayout
    private val etConfirmPassword: EditText
    /**
     * The watchers write into whatever object this holds. Assigning a new RegisterData leaves the
     * field text as it is, and later edits write into the new object.
     */
    var data: RegisterData = RegisterData()
    /**
     * When null, focus changes are ignored.
     */
    var focusChangeListener: OnRegisterFocusChangeListener? = null

    init {
        //init layout
        inflate(context, ResourceUtils.getLayoutId("r7_view_register"), this)

        etAccount = findViewById(ResourceUtils.getId("edit_account"))
        // Fires on both gaining and losing focus, passing the text at that moment. The focus flag
        // is dropped, so the listener cannot tell the two apart.
        etAccount.onFocusChangeListener = OnFocusChangeListener { _, _ ->
            focusChangeListener?.accountFocusChangeListener(etAccount.text?.toString())
        }
        etAccount.keyListener = AccountKeyListener()
        etAccount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // setText also triggers this, so a prefill from setLoginParams reaches data
                // without extra code.
                data.account = etAccount.text?.toString()
            }
        })
        passwordCheckView = findViewById(ResourceUtils.getId("checkbox_password"))
        // Unchecked matches the masked transformation set below. The toggle relies on the checkbox
        // and the transformation staying in step.
        passwordCheckView.isChecked = false

        passwordCheckLayout = findViewById(ResourceUtils.getId("layout_psd_check"))
        // Hidden until the password has text; the watcher below keeps this in sync.
        passwordCheckLayout.visibility = View.INVISIBLE
        passwordCheckLayout.setOnClickListener {
            inVisiblePassword()
        }

        etPassword = findViewById(ResourceUtils.getId("edit_pwd"))
        // Set explicitly so the masked field shows in the default font.
        etPassword.typeface = Typeface.DEFAULT
        etPassword.transformationMethod = PasswordTransformationMethod()
        etPassword.onFocusChangeListener = OnFocusChangeListener { _, _ ->
            focusChangeListener?.passwordFocusChangeListener(etPassword.text?.toString())
        }
        etPassword.keyListener = PasswordKeyListener()
        etPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                data.password = etPassword.text?.toString()
                // Clearing the field hides the toggle but leaves the checkbox and transformation
                // as they were, so the last show/hide choice still applies when typing resumes.
                if (s.isNullOrEmpty()) {
                    passwordCheckLayout.visibility = View.INVISIBLE
                } else {
                    passwordCheckLayout.visibility = View.VISIBLE
                }
            }
        })

        passwordConfirmCheckView = findViewById(ResourceUtils.getId("checkbox_confirm_password"))
        passwordConfirmCheckView.isChecked = false

        passwordConfirmCheckLayout =
            findViewById(ResourceUtils.getId("layout_psd_confirm_check"))
        // Same rule as the password toggle: hidden until the confirm field has text.
        passwordConfirmCheckLayout.visibility = View.INVISIBLE
        passwordConfirmCheckLayout.setOnClickListener {
            inVisibleConfirmPassword()
        }

        etConfirmPassword = findViewById(ResourceUtils.getId("edit_confirm_pwd"))
        etConfirmPassword.typeface = Typeface.DEFAULT
        etConfirmPassword.transformationMethod = PasswordTransformationMethod()
        etConfirmPassword.onFocusChangeListener = OnFocusChangeListener { _, _ ->
            focusChangeListener?.confirmPasswordFocusChangeListener(
                etConfirmPassword.text?.toString()
            )
        }
        etConfirmPassword.keyListener = ConfirmPasswordKeyListener()
        etConfirmPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                data.confirmPassword = etConfirmPassword.text?.toString()
                if (s.isNullOrEmpty()) {
                    passwordConfirmCheckLayout.visibility = View.INVISIBLE
                } else {
                    passwordConfirmCheckLayout.visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * Set login params
     * @param loginParams LoginParams
     */
    fun setLoginParams(loginParams: LoginParams?) {
        // A null params object leaves every field untouched.
        if (loginParams == null) {
            return
        }
        // The account is prefilled only when it is non-empty and validateAccount returns true
        // for it. The confirm field is never prefilled.
        if (!TextUtils.isEmpty(loginParams.account) && AccountUtils.validateAccount(
                context,
                loginParams.account
            )
        ) {
            // An account that fails validation is skipped silently, and the field keeps whatever
            // it held.
            etAccount.setText(loginParams.account)
        }
        if (!TextUtils.isEmpty(loginParams.pwd) && AccountUtils.validatePassword(
                context,
                loginParams.pwd
            )
        ) {
            // This setText runs the password watcher, which also reveals the show/hide layout
            // because the text is non-empty.
            etPassword.setText(loginParams.pwd)
        }
    }

    /**
     * In visible password
     */
    private fun inVisiblePassword() {
        // The checkbox is the source of truth: checked shows plain text, unchecked masks it. From
        // the initial unchecked state, the first tap checks it and reveals the password.
        passwordCheckView.isChecked = !passwordCheckView.isChecked
        if (passwordCheckView.isChecked) {
            etPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else {
            etPassword.transformationMethod = PasswordTransformationMethod.getInstance()
        }
        // Changing the transformation method can move the cursor, so it is placed back at the end
        // so that typing appends.
        etPassword.setSelection(etPassword.text.length)
    }

    /**
     * In visible confirm password
     */
    private fun inVisibleConfirmPassword() {
        // Same toggle rule as the password field, applied to the confirm field and its own
        // checkbox.
        passwordConfirmCheckView.isChecked = !passwordConfirmCheckView.isChecked
        if (passwordConfirmCheckView.isChecked) {
            etConfirmPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else {
            etConfirmPassword.transformationMethod = PasswordTransformationMethod.getInstance()
        }
        etConfirmPassword.setSelection(etConfirmPassword.text.length)
    }
}
