/*
 * Built by a screen or by the SDK and read by LoginRequest, which sends account, accountType,
 * password and token whatever the request type.
 */
package com.renlara.sdk.overseas.user.entity

/**
 * What a login of one RequestType sends: the account and the password's MD5 (pwd keeps the typed
 * text for the screens), or the kept session's token.
 */
class LoginParams(val requestType: Int) {
    var account: String? = null

    /**
     * 0 an account name, 1 an e-mail address.
     */
    var accountType: Int = 0
    var pwd: String? = null
    var password: String? = null
    var token: String? = null
}
