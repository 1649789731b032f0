package com.renlara.sdk.overseas.ui.widget

/**
 * The confirm-password field takes the same keys as the password field.
 */
class ConfirmPasswordKeyListener : PasswordKeyListener()
