/*
 * Copies a ProcessNode's code, name, group and description into a ProcessBean and tracks it as an
 * SDK process event.
 */
package com.renlara.sdk.overseas.user.analytics

import com.renlara.sdk.data.bean.ProcessBean
import com.renlara.sdk.data.event.ProcessEvent
import com.renlara.sdk.data.event.base.EventSource
import com.renlara.sdk.overseas.event.RDataLogManager
import com.renlara.sdk.overseas.user.analytics.node.ProcessNode

/**
 * Reports the SDK's own process steps (init, privacy, login) as process events.
 */
object LoginProcessHelper {

    fun protocolProcess(node: ProcessNode) {
        // No extra fields.
        protocolProcess(node, null)
    }

    fun protocolProcess(node: ProcessNode, map: Map<String, Any?>?) {
        val bean = ProcessBean(node.code, node.name, node.group, node.description)
        // The third argument is always null here; map, when given, carries the step's own fields.
        RDataLogManager.trackByRData(ProcessEvent(EventSource.SDK, bean, null, map))
    }
}
