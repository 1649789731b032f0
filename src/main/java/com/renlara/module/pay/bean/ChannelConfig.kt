/*
 * Describes one payment channel; Gson fills classPath from the JSON key "class".
 */
package com.renlara.module.pay.bean

import com.google.gson.annotations.SerializedName

data class ChannelConfig(
    val name:String,
    val code: Int,
    @SerializedName("class")
    val classPath : String,
    val config: Map<String,Any> //渠道配置信息
)
