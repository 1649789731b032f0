/*
 * LoginDialog sends LOGIN, and UserManagerImpl sends TOKEN or GUEST.
 */
package com.renlara.sdk.overseas.user.constant

/**
 * The kinds of login request.
 */
object RequestType {
    const val LOGIN = 1
    const val REGISTER = 2

    /**
     * The kept session's token.
     */
    const val TOKEN = 3

    /**
     * A guest of this device.
     */
    const val GUEST = 4
}
