/*
 * The answer of ForgetPasswordRequest, whose user id feeds the later reset steps.
 */
package com.renlara.sdk.overseas.user.entity

/**
 * The account found for a password reset: its user id and the e-mail address the code goes to.
 */
class RestPasswordBean {
    var userId: Int = 0
    var email: String = ""

    /**
     * The reset requests take the user id as a string.
     */
    fun stringUserId(): String = userId.toString()
}
