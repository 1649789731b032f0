/*
 * Exposes one shared PaypalPayChannel, built on the first newInstance call, that reuses the
 * web-dialog payment flow unchanged.
 */
package com.renlara.module.pay.paypal

import com.renlara.module.pay.web.WebPayChannel

class PaypalPayChannel private constructor() : WebPayChannel() {

    companion object {
        fun newInstance(): PaypalPayChannel = SingletonHolder.holder
    }

    private object SingletonHolder {
        val holder: PaypalPayChannel = PaypalPayChannel()
    }
}
