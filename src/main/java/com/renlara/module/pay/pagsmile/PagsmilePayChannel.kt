/*
 * Web-based channel for PAGSMILE; newInstance always returns one shared instance, created on first
 * access.
 */
package com.renlara.module.pay.pagsmile

import com.renlara.module.pay.web.WebPayChannel

//PAGSMILE渠道
class PagsmilePayChannel private constructor(): WebPayChannel() {


    companion object{
        fun newInstance() = SingletonHolder.holder
    }

    private object SingletonHolder{
        val holder = PagsmilePayChannel()
    }
}
