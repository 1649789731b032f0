/*
 * Fetches the ad event names from /sdk/event/config; RDataLogManager requests it once init
 * succeeds.
 */
package com.renlara.sdk.overseas.event.request

import com.renlara.sdk.overseas.event.entity.EventConfigEntity
import com.renlara.sdk.overseas.request.Road7Request

/**
 * Asks the game server for the event configuration.
 */
class EventConfigRequest : Road7Request<EventConfigEntity>() {
    override val path = "/sdk/event/config"
}
