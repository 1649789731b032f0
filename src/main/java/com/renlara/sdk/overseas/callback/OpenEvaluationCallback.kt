package com.renlara.sdk.overseas.callback

import com.renlara.sdk.common.callback.ResultCallback

/**
 * The outcome of the store rating: code 0 when the page or review flow was shown, else -1.
 */
interface OpenEvaluationCallback : ResultCallback<Void>
