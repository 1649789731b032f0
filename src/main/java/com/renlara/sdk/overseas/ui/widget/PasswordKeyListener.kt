/*
 * Accepts any printable character but a space.
 */
package com.renlara.sdk.overseas.ui.widget

import android.text.InputType
import android.text.method.NumberKeyListener

/**
 * The keys a password field takes: letters, digits and symbols, no spaces.
 */
open class PasswordKeyListener : NumberKeyListener() {
    override fun getAcceptedChars(): CharArray = CHARS

    override fun getInputType(): Int = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD

    private companion object {
        /**
         * Every character from 0x21 through 0x7E, 94 in all, built once and shared by every
         * instance.
         */
        val CHARS = (0x21..0x7E).map { it.toChar() }.toCharArray()
    }
}
