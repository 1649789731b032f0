/*
 * Shared parameter-key and event-name strings used to build event maps, together with integer
 * event type codes.
 */
package com.renlara.sdk.overseas.event;

public class R7AppEventConstants {

    /**
     * LEVEL_PREFIX and LEVEL hold the same string "level", so a comparison against the value
     * cannot tell them apart.
     */
    public static final String LEVEL_PREFIX = "level";

    public static final String REAL_EVENT_NAME = "realEventName";
    public static final String DEVICE_NO = "deviceNo";
    public static final String UUID = "uuid";
    public static final String DEVICE = "device";
    public static final String LEVEL = "level";
    public static final String STATUS = "status";
    public static final String GAME_USER_ID = "gameUserId";
    public static final String GAME_ZONE_ID = "gameZoneId";
    public static final String ACTIVATION = "activation";
    public static final String LOGIN = "login";
    public static final String REGISTER = "register";
    public static final String UPGRADE = "upgrade";
    public static final String ENTER_GAME = "enterGame";
    public static final String LOADING = "loading";

    public static final String CREATE_ROLE = "createRole";
    public static final String USER_ID ="r7UserId";//用户id
    public static final String USER_NAME ="r7UserName" ;//用户名
    public static final String APP_ID ="appId";//游戏id
    public static final String IS_SUCCESS ="isSuccess";
    public static final String CURRENCY = "currency";
    public static final String MONEY ="money";
    public static final String GAME_ORDER_ID ="gameOrderId";
    public static final String PAY = "pay";

    //**************************event_code 定义*********************/
    /**
     * 创建角色
     */
    public static final int TYPE_CREATE_ROLE = 0;
    /**
     * 进入游戏
     */
    public static final int TYPE_ENTER_GAME = 1;
    /**
     * 角色等级
     */
    public static final int TYPE_LEVEL_UP = 2;
    /**
     * 登录
     */
    public static final int TYPE_LOGIN = 3;
    /**
     * 支付
     */
    public static final int TYPE_PAY = 4;
    /**
     * 注册
     */
    public static final int TYPE_REGISTER = 5;


    /**
     * Codes are not contiguous: together with those above, the defined values are 0 to 5, 7, 9, 10
     * and 11, and no constant here uses 6 or 8, so a new code must be checked against this list to
     * avoid duplicates.
     */
    public static final int TYPE_LOADING = 9;
    public static final int TYPE_INIT_EVENT = 10;
    public static final int TYPE_UPGRADE = 11;

    /**
     * Declared after the higher codes, but its value 7 falls between TYPE_REGISTER and
     * TYPE_LOADING.
     */
    public static final int TYPE_COMPLETED_TUTORIAL = 7;
    public static final String VIP_LEVEL ="vipLevel" ;

    public static final String COMPLETED_TUTORIAL ="completedTutorial" ;
    public static final String INIT_EVENT = "initEvent";
    /**
     * These two names use snake_case while most values here are camelCase, so matching must use
     * the exact string.
     */
    public static final String AGREEMENT_REJECT = "agreement_reject";
    public static final String AGREEMENT_ACCEPT = "agreement_accept";
    public static final String TRANSACTION_ID = "transactionId";
    public static final String USER_INFO_EXCEPTION = "android_client_userinfo_exception";
    public static final String ROLE_ID = "roleId";
    public static final String ROLE_NAME = "roleName";
}
