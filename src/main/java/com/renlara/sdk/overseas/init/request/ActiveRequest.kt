/*
 * Sends the activation to /sdk/active; ActiveEventCallBack ignores the answer's body.
 */
package com.renlara.sdk.overseas.init.request

import com.renlara.sdk.overseas.request.Road7Request

/**
 * Reports the device's first start (activation).
 */
class ActiveRequest : Road7Request<Any>() {
    override val path = "/sdk/active"
}
