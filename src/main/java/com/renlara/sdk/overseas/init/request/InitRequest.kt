/*
 * Sends init to /sdk/init, handing the loading dialog to Road7Request; the answer arrives as a
 * ConfigEntity.
 */
package com.renlara.sdk.overseas.init.request

import com.renlara.sdk.overseas.init.entity.ConfigEntity
import com.renlara.sdk.overseas.request.Road7Request
import com.renlara.sdk.overseas.ui.LoadingDialog

/**
 * Asks the game server for the game's configuration.
 */
class InitRequest(loading: LoadingDialog) : Road7Request<ConfigEntity>(loading) {
    override val path = "/sdk/init"
}
