/*
 * Wraps the list of channel configurations, one ChannelConfig per payment channel.
 */
package com.renlara.module.pay.bean

data class PaymentConfig(
    val channels:List<ChannelConfig>
)
