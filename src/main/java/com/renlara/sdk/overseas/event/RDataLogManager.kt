/*
 * Sends analytics two ways: RData events through RData.trackEvent and ad events through the
 * attribution service's logEvent. Role events go to both, with the same role fields under each
 * side's keys. Ad event names are swapped through an EventConfigEntity fetched after init
 * succeeds; until it arrives each goes under its own name.
 */
package com.renlara.sdk.overseas.event

import android.app.Application
import android.os.Bundle
import com.standin.attribution.Attribution
import com.renlara.sdk.common.callback.InnerCallback
import com.renlara.sdk.common.device.DeviceManager
import com.renlara.sdk.common.util.LogUtils
import com.renlara.sdk.common.util.SpUtils
import com.renlara.sdk.data.RData
import com.renlara.sdk.data.bean.RDataEvent
import com.renlara.sdk.data.config.EventConst
import com.renlara.sdk.data.config.RDataKey
import com.renlara.sdk.data.event.base.BaseDataEvent
import com.renlara.sdk.overseas.entity.AdvertisementEntity
import com.renlara.sdk.overseas.event.entity.EventConfigEntity
import com.renlara.sdk.overseas.event.entity.RoleInfoEntity
import com.renlara.sdk.overseas.event.request.EventConfigRequest
import com.renlara.sdk.overseas.init.InitManagerImpl

/**
 * The SDK's event manager: RData events go to RData; ad events go to the ad-attribution service
 * under the names the event configuration gives them; role data goes to both.
 */
object RDataLogManager : EventManager {

    /**
     * Preference key set the first time init runs; it is written before tracking, so the install
     * event goes to RData once while the stored flag lasts, even if that track fails.
     */
    private const val KEY_INSTALL_TRACKED = "rdata_install_tracked"

    @Volatile
    private var eventConfig: EventConfigEntity? = null

    override fun init(application: Application, advertisementEntity: AdvertisementEntity) {
        Attribution.init(application, advertisementEntity.appKey, advertisementEntity.debug)
        if (!SpUtils.getBoolean(KEY_INSTALL_TRACKED, false)) {
            SpUtils.putBoolean(KEY_INSTALL_TRACKED, true)
            trackByRData(EventConst.EventKey.KEY_RDATA_APP_INSTALL, null)
        }
    }

    override fun submitRoleData(type: Int, roleEntity: RoleInfoEntity?, bundle: Bundle?) {
        val eventName = when (type) {
            R7AppEventConstants.TYPE_CREATE_ROLE -> EventConst.EventKey.KEY_CREATE_ROLE
            R7AppEventConstants.TYPE_LEVEL_UP -> EventConst.EventKey.KEY_ROLE_LEVEL_UP
            R7AppEventConstants.TYPE_ENTER_GAME -> EventConst.EventKey.KEY_ENTER_GAME
            else -> null
        }
        // Only create, level-up and enter-game go to RData; any other type, e.g. login, goes only
        // to the ad side below.
        if (eventName != null) {
            val params = toMap(bundle)
            // Bundle values are copied first, so a bundle key equal to a role key is overwritten;
            // a null role sends empty strings.
            params[RDataKey.GAME_USER_ID] = roleEntity?.userId ?: ""
            params[RDataKey.ROLE_ID] = roleEntity?.roleId ?: ""
            params[RDataKey.ROLE_NICKNAME] = roleEntity?.roleName ?: ""
            params[RDataKey.ROLE_LEVEL] = roleEntity?.level ?: ""
            params[RDataKey.GAME_ZONE_ID] = roleEntity?.gameZoneId ?: ""
            trackByRData(eventName, params)
        }
        trackByAd(type, roleEntity, bundle)
    }

    override fun onResume() {
        Attribution.onResume()
        // Sent on every call, so each resume counts as a start, not only the launch.
        trackByRData(EventConst.EventKey.KEY_RDATA_APP_START, null)
    }

    override fun onPause() {
        Attribution.onPause()
    }

    override fun trackByAd(type: Int, roleEntity: RoleInfoEntity?, bundle: Bundle?) {
        val eventName = when (type) {
            R7AppEventConstants.TYPE_CREATE_ROLE -> R7AppEventConstants.CREATE_ROLE
            R7AppEventConstants.TYPE_ENTER_GAME -> R7AppEventConstants.ENTER_GAME
            // Level "10" gives LEVEL_PREFIX + "10"; a null role or level leaves just the prefix.
            R7AppEventConstants.TYPE_LEVEL_UP -> R7AppEventConstants.LEVEL_PREFIX + (roleEntity?.level ?: "")
            R7AppEventConstants.TYPE_LOGIN -> R7AppEventConstants.LOGIN
            R7AppEventConstants.TYPE_PAY -> R7AppEventConstants.PAY
            R7AppEventConstants.TYPE_REGISTER -> R7AppEventConstants.REGISTER
            R7AppEventConstants.TYPE_COMPLETED_TUTORIAL -> R7AppEventConstants.COMPLETED_TUTORIAL
            R7AppEventConstants.TYPE_LOADING -> R7AppEventConstants.LOADING
            R7AppEventConstants.TYPE_INIT_EVENT -> R7AppEventConstants.INIT_EVENT
            R7AppEventConstants.TYPE_UPGRADE -> R7AppEventConstants.UPGRADE
            else -> {
                // An unknown type is logged and nothing is sent.
                LogUtils.e("unknown ad event type: $type")
                return
            }
        }
        trackByAd(eventName, roleEntity, bundle)
    }

    override fun trackByAd(eventName: String, roleEntity: RoleInfoEntity?, bundle: Bundle?) {
        // Fixed keys are added after the bundle and win on a clash; with no role the role keys are
        // left out, not sent empty.
        val values = toMap(bundle)
        values[R7AppEventConstants.REAL_EVENT_NAME] = eventName
        values[R7AppEventConstants.APP_ID] = InitManagerImpl.getInitializeEntity()?.appId ?: ""
        values[R7AppEventConstants.DEVICE_NO] = DeviceManager.getInstance().deviceId
        if (roleEntity != null) {
            values[R7AppEventConstants.USER_ID] = roleEntity.userId ?: ""
            values[R7AppEventConstants.ROLE_ID] = roleEntity.roleId ?: ""
            values[R7AppEventConstants.ROLE_NAME] = roleEntity.roleName ?: ""
            values[R7AppEventConstants.LEVEL] = roleEntity.level ?: ""
            values[R7AppEventConstants.GAME_ZONE_ID] = roleEntity.gameZoneId ?: ""
        }
        // Only the logged name is swapped; REAL_EVENT_NAME keeps the SDK's name. E.g. with
        // adEvents mapping "a" to "b", event "a" is logged as "b"; with no config or no entry, as
        // "a".
        Attribution.logEvent(eventConfig?.adEvents?.get(eventName) ?: eventName, values)
    }

    override fun trackByRData(eventName: String, param: Map<String, Any?>?) {
        RData.trackEvent(RDataEvent(eventName, param))
    }

    override fun trackByRData(event: BaseDataEvent) {
        RData.trackEvent(event.transform())
    }

    override fun requestEventConfig() {
        EventConfigRequest().enqueue(object : InnerCallback<EventConfigEntity> {
            override fun onSucceed(result: EventConfigEntity?) {
                // A success with a null result clears an earlier config; a failure keeps it.
                eventConfig = result
            }

            override fun onFailed(code: Int, msg: String?) {
                LogUtils.e("event config failed: $code, $msg")
            }
        })
    }

    private fun toMap(bundle: Bundle?): MutableMap<String, Any> {
        val map = HashMap<String, Any>()
        // A null bundle gives an empty map; null values are skipped, as the map holds none.
        bundle?.keySet()?.forEach { key -> bundle.get(key)?.let { map[key] = it } }
        return map
    }
}
