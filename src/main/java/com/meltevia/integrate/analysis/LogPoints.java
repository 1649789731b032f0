/*
 * Funnels SDK analytics into RData: most methods end by building an RDataEvent and passing it to
 * RData.trackEvent, and a null event is dropped. The abs* and channel methods send a named event
 * with a small parameter map, usually taken from Constants.getSuccessExtraMap() and stamped with
 * an isSuccess code or the third-party user id from MelteviaState. The trackDataEvent overloads
 * turn an EventBean plus RoleParams into a process, page-view or click BaseDataEvent, log it under
 * the DataLog tag and convert it with transform(). gameLog maps a game's extra-data submission to
 * an event chosen by its code and also forwards it to ReportEventHelper.
 */
package com.meltevia.integrate.analysis;

import com.meltevia.integrate.MelteviaState;
import com.meltevia.integrate.analysis.process.event.StartUpProcessEvent;
import com.meltevia.integrate.bean.RoleParams;
import com.meltevia.integrate.bean.SubmitExtraDataParams;
import com.meltevia.integrate.helper.ReportEventHelper;
import com.renlara.sdk.common.util.LogUtils;
import com.renlara.sdk.data.RData;
import com.renlara.sdk.data.bean.ClickBean;
import com.renlara.sdk.data.bean.EventBean;
import com.renlara.sdk.data.bean.PageBean;
import com.renlara.sdk.data.bean.ProcessBean;
import com.renlara.sdk.data.bean.RDataEvent;
import com.renlara.sdk.data.config.Constants;
import com.renlara.sdk.data.config.EventConst;
import com.renlara.sdk.data.event.ClickEvent;
import com.renlara.sdk.data.event.PageViewEvent;
import com.renlara.sdk.data.event.ProcessEvent;
import com.renlara.sdk.data.event.base.BaseDataEvent;
import com.renlara.sdk.data.event.base.EventSource;
import com.renlara.sdk.data.interfaces.IRoleInfo;

import java.util.HashMap;
import java.util.Map;

public class LogPoints {

    /**
     * Start marker for abstract_init with isSuccess 2; absInitNetStart sends the same event name
     * with 3, and absInitResult sends whatever map the caller built, so one event name carries all
     * three stages.
     */
    public static void absInitStart() {
        Map<String, Object> eventData = Constants.getSuccessExtraMap();
        eventData.put("isSuccess", 2);
        trackEvent("abstract_init", eventData);
    }

    public static void absInitNetStart() {
        Map<String, Object> eventData = Constants.getSuccessExtraMap();
        eventData.put("isSuccess", 3);
        trackEvent("abstract_init", eventData);
    }

    public static void absInitResult(Map<String, Object> map) {
        trackEvent("abstract_init", map);
    }

    public static void absCdkUse(int isSuccess, String thirdUserId) {
        Map<String, Object> eventData = Constants.getSuccessExtraMap();
        eventData.put("thirdUserId", thirdUserId);
        eventData.put("isSuccess", isSuccess);
        trackEvent("abstract_cdk_use_client", eventData);
    }

    /**
     * The caller's object map is modified in place: entries of map are copied into it, overwriting
     * equal keys, and object itself becomes the payload. absLoginLogResult, absBackToGameEvent,
     * absCreateOrder and absClientChargeResult follow the same pattern.
     */
    public static void channelLoginLogResult(Map<String, Object> object, Map<String, Object> map) {
        object.putAll(map);
        trackEvent("abstract_channellogin", object);
    }

    public static void absLoginLogStart() {
        Map<String, Object> eventData = Constants.getSuccessExtraMap();
        eventData.put("isSuccess", 2);
        trackEvent("abstract_login", eventData);
    }

    /**
     * isSuccess 3 is put before the caller's entries, so an isSuccess key inside object replaces
     * it.
     */
    public static void absLoginLogNetStart(Map<String, Object> object) {
        Map<String, Object> eventData = Constants.getSuccessExtraMap();
        eventData.put("isSuccess", 3);
        eventData.putAll(object);
        trackEvent("abstract_login", eventData);
    }

    public static void absLoginLogResult(Map<String, Object> object, Map<String, Object> map) {
        object.putAll(map);
        trackEvent("abstract_login", object);
    }


    //防沉迷
    public static void absAntiLogin(int isSuccess) {
        Map<String, Object> eventData = Constants.getSuccessExtraMap();
        eventData.put("isSuccess", isSuccess);
        trackEvent("abstract_anti_login", eventData);
    }

    public static void absBackToGameEvent(Map<String, Object> object, Map<String, Object> map) {
        object.putAll(map);
        trackEvent("abstract_gamelogin", object);
    }

    /**
     * The id is read from the shared MelteviaState singleton at call time, so the event carries
     * whatever id is held there at that moment.
     */
    public static void absSwitchAccount() {
        Map<String, Object> eventData = Constants.getSuccessExtraMap();
        eventData.put("thirdUserId", MelteviaState.getInstance().getThirdUserId());
        trackEvent("switchAccount", eventData);
    }

    //防沉迷
    public static void absAntiPay(int status) {
        Map<String, Object> eventData = Constants.getSuccessExtraMap();
        eventData.put("isSuccess", status);
        trackEvent("abstract_anti_pay", eventData);
    }

    public static void absCreateOrder(Map<String, Object> object, Map<String, Object> map) {
        object.putAll(map);
        trackEvent("abstract_createOrder", object);
    }

    public static void absClientChargeResult(Map<String, Object> object, Map<String, Object> map) {
        object.putAll(map);
        trackEvent("abstract_clientchargeresult", object);
    }

    private static void trackEvent(String eventName, Map<String, Object> param) {
        trackEvent(new RDataEvent(eventName, param));
    }


    /**
     * 事件跟踪
     *
     * @param eventSource 事件来源
     * @param eventBean   事件
     * @param params      事件参数
     */
    public static void trackDataEvent(EventSource eventSource, EventBean eventBean, RoleParams roleParams, Map<String, Object> params) {
        if (eventBean == null) {
            LogUtils.e("EventBean is empty ！");
            return;
        }
        // transform tolerates a null roleParams and never returns null, so events get empty role
        // and zone ids instead of failing.
        IRoleInfo roleInfo = transform(roleParams);
        // Dispatch is by the bean's runtime class, checked in process, page, click order; any
        // other EventBean subtype is logged as unsupported and nothing is sent.
        if (eventBean instanceof ProcessBean) {
            trackDataEvent(new StartUpProcessEvent(eventSource, (ProcessBean) eventBean, roleInfo, params));
        } else if (eventBean instanceof PageBean) {
            trackDataEvent(new PageViewEvent(eventSource, (PageBean) eventBean, roleInfo, params));
        } else if (eventBean instanceof ClickBean) {
            trackDataEvent(new ClickEvent(eventSource, (ClickBean) eventBean, roleInfo, params));
        } else {
            LogUtils.e("EventBean is not support!");
        }
    }

    /**
     * 事件跟踪
     *
     * @param type        事件类型 0：启动流程事件，1：页面事件，2：点击事件
     * @param eventSource 事件来源
     * @param eventBean   事件
     * @param params      事件参数
     */
    public static void trackDataEvent(int type, EventSource eventSource, EventBean eventBean, PageBean pageBean, RoleParams roleParams, Map<String, Object> params) {
        if (eventBean == null) {
            LogUtils.e("EventBean is empty ！");
            return;
        }
        IRoleInfo roleInfo = transform(roleParams);
        BaseDataEvent event = null;
        // Here the type code, not the bean's class, chooses the event, and the bean is cast
        // without checking, so eventBean must be of the class matching type or the cast throws
        // ClassCastException; for example, PAGE_EVENT_CODE with a ClickBean fails here.
        switch (type) {
            case EventConst.TrackEventType.PROCESS_EVENT_CODE:
                event = new StartUpProcessEvent(eventSource, (ProcessBean) eventBean, roleInfo, params);
                break;
            case EventConst.TrackEventType.PAGE_EVENT_CODE:
                event = new PageViewEvent(eventSource, (PageBean) eventBean, roleInfo, params);
                break;
            case EventConst.TrackEventType.CLICK_EVENT_CODE:
                event = new ClickEvent(eventSource, (ClickBean) eventBean, roleInfo, params);
                break;
            default:
                // An unknown type leaves event null, which the trackDataEvent call below ignores.
                LogUtils.e("EventBean is not support!");
                break;
        }
        trackDataEvent(event);
    }

    /**
     * Common sink for both overloads and for callers holding a ready-made event: it logs describe
     * and name, adding the process node for process events, then sends event.transform().
     */
    public static void trackDataEvent(BaseDataEvent event) {
        if (event == null) {
            return;
        }
        if (event instanceof ProcessEvent) {
            LogUtils.i("DataLog", event.getEventDescribe() + "----" + event.getEventName() + "----" + ((ProcessEvent) event).getProcessNode());
        } else {
            LogUtils.i("DataLog", event.getEventDescribe() + "----" + event.getEventName());
        }
        // If transform yields null, trackEvent(RDataEvent) skips sending.
        trackEvent(event.transform());
    }

    private static void trackEvent(RDataEvent rDataEvent) {
        if (rDataEvent == null) {
            return;
        }
        RData.trackEvent(rDataEvent);
    }

    public static void gameLog(SubmitExtraDataParams submitExtraDataParams) {
        if (submitExtraDataParams == null) {
            return;
        }
        // Role fields are put with "" in place of null, and all five keys are present even when
        // roleParams is null, so every event built below has the same role keys.
        HashMap<String, Object> params = new HashMap<>();
        RoleParams roleParams = submitExtraDataParams.getRoleParams();
        if (roleParams != null) {
            params.put("roleId", roleParams.getRoleId() == null ? "" : roleParams.getRoleId());
            params.put("roleName", roleParams.getRoleName() == null ? "" : roleParams.getRoleName());
            params.put("level", roleParams.getRoleLevel() == null ? "" : roleParams.getRoleLevel());
            params.put("gameZoneId", roleParams.getServerId() == null ? "" : roleParams.getServerId());
            params.put("gameZoneName", roleParams.getServerName() == null ? "" : roleParams.getServerName());
        } else {
            params.put("roleId", "");
            params.put("roleName", "");
            params.put("level", "");
            params.put("gameZoneId", "");
            params.put("gameZoneName", "");
        }

        // type carries the raw submission code; for example, 1042 is stored here and also picks
        // abstract_rolelevel below.
        params.put("thirdUserId", MelteviaState.getInstance().getThirdUserId());
        int code = submitExtraDataParams.getCode();
        params.put("type", code);
        switch (code) {
            case 1040:
                trackEvent("abstract_createrole", params);
                break;
            case 1042:
                trackEvent("abstract_rolelevel", params);
                break;
            case 1024:
                trackEvent("abstract_entergame", params);
                // roleParams may still be null here, since only the map filling above guards
                // against it.
                AbsProcessEventHelper.enterGame(roleParams);
                break;
            default:
                // exInfo is added only for codes without a dedicated event, so it reaches
                // ReportEventHelper only in that case.
                params.put("exInfo", submitExtraDataParams.getExInfo());
                trackEvent("abstract_game", params);
                break;
        }
        // Runs after the switch for every code, with the same params map the switch filled.
        ReportEventHelper.getInstance().reportEvent(submitExtraDataParams.getCode(), params);
    }

    /**
     * 角色转换
     */
    public static IRoleInfo transform(final RoleParams roleParams) {
        return new IRoleInfo() {
            @Override
            public String getRoleId() {
                if (roleParams != null && roleParams.getRoleId() != null) {
                    return roleParams.getRoleId();
                }
                return "";
            }

            @Override
            public String getGameZoneId() {
                if (roleParams != null && roleParams.getServerId() != null) {
                    return roleParams.getServerId();
                }
                return "";
            }
        };
    }
}
