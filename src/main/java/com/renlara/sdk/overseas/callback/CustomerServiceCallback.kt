package com.renlara.sdk.overseas.callback

import com.renlara.sdk.common.callback.ResultCallback

/**
 * The outcome of opening customer service: code 0 (with the page's address for the game's own
 * screen), or an error code and message.
 */
interface CustomerServiceCallback : ResultCallback<Void>
