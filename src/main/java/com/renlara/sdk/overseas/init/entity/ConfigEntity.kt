/*
 * Holds the init answer that InitInternalCallBack stores on success; any field the answer lacks
 * stays null, so readers check each one.
 */
package com.renlara.sdk.overseas.init.entity

/**
 * The game's configuration as the init request answers it.
 */
class ConfigEntity {
    var appId: String? = null
    var packageId: String? = null
    var publics: Publics? = null

    /**
     * The addresses of the SDK's web pages.
     */
    class Publics {
        var official_url: String? = null
        var cs_url: String? = null
        var privacy_url: String? = null
        var terms_url: String? = null
        var share_like_url: String? = null
        var invitation_url: String? = null
    }
}
