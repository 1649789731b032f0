/*
 * Logs debug and error lines under the one PayModule tag, and @JvmStatic lets Java call them as
 * static methods.
 */
package com.renlara.module.pay.util

import android.util.Log

object PayLogUtils {
    private const val TAG = "PayModule"

    @JvmStatic
    fun d(msg: String) {
        Log.d(TAG, msg)
    }

    @JvmStatic
    fun e(msg: String) {
        Log.e(TAG, msg)
    }
}
