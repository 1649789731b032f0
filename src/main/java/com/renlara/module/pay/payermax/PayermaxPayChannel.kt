/*
 * Exposes one shared PayermaxPayChannel, built on the first newInstance call, that reuses the
 * web-dialog payment flow unchanged.
 */
package com.renlara.module.pay.payermax

import com.renlara.module.pay.web.WebPayChannel

class PayermaxPayChannel private constructor() : WebPayChannel() {

    companion object {
        fun newInstance(): PayermaxPayChannel = SingletonHolder.holder
    }

    private object SingletonHolder {
        val holder = PayermaxPayChannel()
    }

}
