/*
 * Collects the tracking event names and the numeric event-type codes, grouped into two nested
 * holder classes of string and int constants.
 */
package com.renlara.sdk.data.config;

/**
 * 埋点事件
 */
public class EventConst {

    /**
     * Callers use the string values, not the constant names, and some differ from their names:
     * KEY_ROLE_LEVEL_UP is "roleLevel" and KEY_CLIENT_LOGOUT is "logout".
     */
    public static final class EventKey {
        /**
         * R7数据平台app创角埋点
         */
        public static final String KEY_CREATE_ROLE = "createRole";
        /**
         * R7数据平台app角色升级埋点
         */
        public static final String KEY_ROLE_LEVEL_UP = "roleLevel";
        public static final String KEY_ENTER_GAME = "enterGame";
        public static final String KEY_SDK_PAGE = "sdkPage";
        public static final String KEY_SDK_CLICK = "sdkClick";
        public static final String KEY_SDK_FUNNEL = "sdkFunnel";
        public static final String KEY_CLIENT_LOGIN = "client_login";
        public static final String KEY_CLIENT_LOGOUT = "logout";

        /**
         * RData 上报关键事件
         */
        public static final String KEY_RDATA_APP_START = "appStart";
        public static final String KEY_RDATA_APP_INSTALL = "ta_app_install";

        /**
         * SDK客户端自定义事件 (外部上报，SDK不需要使用)
         */
        @Deprecated
        public static final String KEY_CLIENT_CUSTOM = "customEvent";
    }

    /**
     * The codes are not contiguous: 0 to 2 name process, page and click events, and 9999 stands
     * apart for everything else.
     */
    public static final class TrackEventType {
        public static final int PROCESS_EVENT_CODE = 0;//流程
        public static final int PAGE_EVENT_CODE = 1;//页面
        public static final int CLICK_EVENT_CODE = 2;// 点击
        public static final int OTHER_EVENT_CODE = 9999;// 其他
    }

}
