/*
 * Kept after a login and read by the personal centre and the login events.
 */
package com.renlara.sdk.overseas.user.entity

/**
 * The logged-in user as the SDK's server answers a login.
 */
class UserInfo {
    /**
     * The SDK's user id.
     */
    var userId: Int = 0

    /**
     * The id the game knows the user by (the third-party user id of the game's events).
     */
    var gameUserId: String? = null
    var sdkToken: String? = null
    /**
     * Shown as the account in the personal centre.
     */
    var account: String? = null
    var email: String? = null

    /**
     * 0 an account name, 1 an e-mail address, 2 a guest of this device.
     */
    var accountType: Int = 0
}
