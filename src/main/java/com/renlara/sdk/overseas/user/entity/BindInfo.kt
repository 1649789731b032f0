/*
 * One entry of the bind list, as BindRequest and BindListRequest answer it.
 */
package com.renlara.sdk.overseas.user.entity

/**
 * A third-party identity bound to the user's account, as the SDK's server answers it.
 */
class BindInfo {
    /**
     * The SDK user id the binding belongs to.
     */
    var userId: Int = 0

    /**
     * The bind type the game passed.
     */
    var type: Int = 0
    var thirdId: String? = null
    var thirdName: String? = null

    /**
     * Seconds since 1970.
     */
    var bindTime: Long = 0
}
