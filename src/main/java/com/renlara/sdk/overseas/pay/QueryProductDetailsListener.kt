/*
 * Closes the loading dialog shown while the channel looked the product up, then passes the result
 * on whether it succeeded or not; a dialog already gone is left alone.
 */
package com.renlara.sdk.overseas.pay

import com.renlara.module.pay.OnQueryProductListener
import com.renlara.module.pay.bean.PayProductDetails
import com.renlara.sdk.common.callback.Result
import com.renlara.sdk.common.callback.ResultCallback
import com.renlara.sdk.overseas.ui.LoadingDialog

/**
 * The channel's product details: the loading dialog closes and the details go on.
 */
class QueryProductDetailsListener(
    private val loading: LoadingDialog,
    private val callback: ResultCallback<PayProductDetails>
) : OnQueryProductListener {

    override fun onProductDetailsResponse(result: Result<PayProductDetails>) {
        if (loading.isShowing) {
            loading.dismiss()
        }
        callback.onComplete(result)
    }
}
