/*
 * One callback for each of the register view's three fields.
 */
package com.renlara.sdk.overseas.ui.widget

/**
 * Hears the register view's fields gain or lose focus, with the field's text.
 */
interface OnRegisterFocusChangeListener {
    fun accountFocusChangeListener(account: String?)

    fun passwordFocusChangeListener(password: String?)

    fun confirmPasswordFocusChangeListener(confirmPassword: String?)
}
