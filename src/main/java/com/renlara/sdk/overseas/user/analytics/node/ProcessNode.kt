/*
 * Each node pairs a numeric code with a name and a group. The codes of ProtocolNode rise in the
 * order of the steps: init start, privacy start, privacy end, init end.
 */
package com.renlara.sdk.overseas.user.analytics.node

/**
 * A step of one of the SDK's processes, reported as a funnel event.
 */
class ProcessNode(val code: Int, val name: String, val group: String, val description: String) {

    /**
     * The SDK initialisation and its privacy consent.
     */
    object ProtocolNode {
        /**
         * Puts the four init steps in one group.
         */
        private const val GROUP = "road7_init"

        /**
         * Exposed as a static field, so Java code reads ProtocolNode.PROCESS_ROAD7_INIT_START
         * directly.
         */
        @JvmField
        val PROCESS_ROAD7_INIT_START = ProcessNode(1000, "road7_init_start", GROUP, "SDK init start")

        @JvmField
        val PROCESS_ROAD7_PRIVACY_START = ProcessNode(1010, "road7_privacy_start", GROUP, "privacy consent start")

        @JvmField
        val PROCESS_ROAD7_PRIVACY_END = ProcessNode(1020, "road7_privacy_end", GROUP, "privacy consent end")

        @JvmField
        val PROCESS_ROAD7_INIT_END = ProcessNode(1090, "road7_init_end", GROUP, "SDK init end")
    }
}
