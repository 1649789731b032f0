/*
 * Receives the player's privacy choice, and whether init succeeded or failed with a code.
 */
package com.renlara.sdk.overseas.callback

/**
 * The SDK initialisation's answers.
 */
interface Road7SDKCallback {
    fun onPrivacyState(agree: Boolean)

    fun onInitSuccess()

    fun onInitFailed(code: Int, message: String)
}
