/*
 * Holds the register view's three fields.
 */
package com.renlara.sdk.overseas.ui.widget

/**
 * What the register view's fields hold.
 */
class RegisterData {
    var account: String? = null
    var password: String? = null
    var confirmPassword: String? = null
}
