/*
 * NumberKeyListener drops any typed character outside the accepted set, spaces among them.
 */
package com.renlara.sdk.overseas.ui.widget

import android.text.InputType
import android.text.method.NumberKeyListener

/**
 * The keys an account field takes: letters, digits and the signs of an e-mail address.
 */
class AccountKeyListener : NumberKeyListener() {
    override fun getAcceptedChars(): CharArray =
        "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_@.-+".toCharArray()

    /**
     * Asks the keyboard for an e-mail layout.
     */
    override fun getInputType(): Int = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
}
