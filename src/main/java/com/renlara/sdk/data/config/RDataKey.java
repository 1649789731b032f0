/*
 * Defines the property key names attached to reported events. Keys beginning with # form the
 * preset set of common device, app and event fields, while the plain snake_case keys carry the
 * SDK's own configuration, role and event-detail fields.
 */
package com.renlara.sdk.data.config;

/**
 * Pure constant holder with no state; the string values are the actual keys, so renaming a field
 * changes nothing at runtime but editing a value changes every map that uses it.
 */
public class RDataKey {

    /**
     * 预置key
     */
    public static final String APP_ID = "#app_id";
    public static final String APP_VERSION = "#app_version";
    public static final String IP = "#ip";
    public static final String UUID = "#uuid";
    public static final String SIMULATOR = "#simulator";
    public static final String NETWORK_TYPE = "#network_type";
    public static final String DEVICE_ID = "#device_id";
    public static final String DEVICE_MODEL = "#device_model";
    public static final String OS = "#os";
    public static final String OS_VERSION = "#os_version";
    public static final String MANUFACTURER = "#manufacturer";
    public static final String SYSTEM_LANGUAGE = "#system_language";
    public static final String TIME = "#time";
    public static final String TYPE = "#type";
    public static final String EVENT_NAME = "#event_name";
    public static final String DISTINCT_ID = "#distinct_id";
    public static final String ACCOUNT_ID = "#account_id";
    public static final String SCREEN_WIDTH = "#screen_width";
    public static final String SCREEN_HEIGHT = "#screen_height";
    public static final String ZONE_OFFSET = "#zone_offset";
    public static final String CARRIER = "#carrier";
    public static final String BUNDLE_ID = "#bundle_id";

    /**
     * 自定义配置参数
     */
    public static final String ACCOUNT_LOGIN_TYPE = "account_login_type";
    /**
     * From here on the keys have no # prefix, which is what separates them from the preset keys
     * above.
     */
    public static final String CHANNEL_ID = "channel_id";
    public static final String CLIENT_VERSION = "client_version";
    public static final String EVENT_SOURCE = "event_source";
    public static final String SDK_VERSION = "sdk_version";

    /**
     * FUNNEL_VERSION and SDK_ABSTRACT_VERSION are distinct from SDK_VERSION, so each version value
     * is stored under its own key.
     */
    public static final String FUNNEL_VERSION = "funnel_version";
    public static final String SDK_ABSTRACT_VERSION = "sdk_abstract_version";

    public static final String ROLE_ID = "role_id";
    public static final String ROLE_LEVEL = "role_level";
    public static final String ROLE_NICKNAME = "role_nickname";
    public static final String SUB_CHANNEL_ID = "sub_channel_id";
    public static final String PROPERTIES = "properties";
    //事件
    public static final String PACKAGE_ID = "package_id";
    /**
     * The event-detail keys group by prefix: PAGE_ and CLICK_ each have a name and a description
     * key, while PROCESS_ has five keys.
     */
    public static final String OS_SOURCE = "os_source";
    public static final String GAME_USER_ID = "game_user_id";
    public static final String GAME_ZONE_ID = "game_zone_id";
    public static final String LIFECYCLE_ID = "lifecycle_id";
    public static final String EVENT_DESCRIPTION = "event_description";
    public static final String PAGE_NAME = "page_name";
    public static final String PAGE_DESCRIPTION = "page_description";
    public static final String CLICK_NAME = "click_name";
    public static final String CLICK_DESCRIPTION = "click_description";
    public static final String PROCESS_CODE = "process_code";
    public static final String PROCESS_NAME = "process_name";
    public static final String PROCESS_GROUP = "process_group";
    public static final String PROCESS_TYPE = "process_type";
    public static final String PROCESS_DESCRIPTION = "process_description";

}
