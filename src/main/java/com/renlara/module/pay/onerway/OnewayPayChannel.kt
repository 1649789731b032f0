/*
 * Web-based channel kept as one instance; newInstance returns it, created on first access.
 */
package com.renlara.module.pay.onerway

import com.renlara.module.pay.web.WebPayChannel

class OnewayPayChannel private constructor():WebPayChannel(){
   companion object{
       fun newInstance() = SingletonHolder.holder
   }
    private object SingletonHolder {
        val holder = OnewayPayChannel()
    }

}
