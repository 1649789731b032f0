/*
 * Holds shared SDK constants: the log tag, numeric state and error codes, and the key names used
 * in result maps. The static helpers turn a state, an error code and a message into a new map
 * under the three extension keys, so success, cancel and failure results all share one layout.
 */
package com.renlara.sdk.data.config;

import java.util.HashMap;
import java.util.Map;

/**
 * 常量定义
 */
public final class Constants {

    /**
     * 日志TAG标签
     */
    public static final String LOG_TAG = "RData";


    /**
     * 状态码-成功
     */
    public static final int SUCCESS_STATE = 1;

    /**
     * 状态码-失败
     */
    public static final int FAILURE_STATE = 0;

    /**
     * 状态码-取消
     */
    public static final int CANCEL_STATE = 2;

    /**
     * 新版的上传路径
     */
    public static String UPLOAD_URL_NEW = "/logcenter/thinkingData/batchUpload";

    /**
     * 扩展字段-错误码
     */
    public static final String ERROR_CODE = "messageType";

    /**
     * 扩展字段-错误信息
     */
    public static final String MESSAGE = "message";


    /**
     * 扩展字段-状态码
     */
    public static final String STATE = "is_success";

    /**
     * 登录返回错误码-未知异常
     */
    public static final int ERROR_CODE_0 = 0;
    /**
     * 登录返回错误码-成功
     */

    public static final int ERROR_CODE_1 = 1;
    /**
     * 登录返回错误码-失败
     */

    public static final int ERROR_CODE_2 = 2;
    /**
     * 登录返回错误码-取消
     */

    public static final int ERROR_CODE_3 = 3;

    /**
     * 登录返回错误码-用户名/密码错误
     */
    public static final int ERROR_CODE_4 = 4;
    /**
     * 登录返回错误码-手机号为完成注册
     */
    public static final int ERROR_CODE_5 = 5;
    /**
     * 登录返回错误码-未获取验证码
     */
    public static final int ERROR_CODE_6 = 6;
    /**
     * 登录返回错误码-手机号/邮箱已注册
     */

    public static final int ERROR_CODE_7 = 7;
    /**
     * 登录(注册)返回错误码-登录(注登册)失败，请稍后重试
     */
    public static final int ERROR_CODE_999 = 999;

    /**
     * 登录(注册)返回成功码
     */
    public static Map<String, Object> getSuccessExtraMap() {
        return getExtraMap(SUCCESS_STATE, ERROR_CODE_1, "success");
    }

    /**
     * 登录(注册)返回取消码
     */
    public static Map<String, Object> getCancelExtraMap() {
        // Yields state 2 (CANCEL_STATE) with error code 3 (ERROR_CODE_3), so the map holds
        // messageType 3 and is_success 2.
        return getExtraMap(CANCEL_STATE, ERROR_CODE_3, "用户取消");
    }

    /**
     * 登录(注册)返回失败码
     */
    public static Map<String, Object> getFailExtraMap(int errorCode, String message) {
        // State is always 0 (FAILURE_STATE); the caller picks the code, for example ERROR_CODE_4
        // or ERROR_CODE_999, and the message, which may be null since HashMap accepts null values.
        return getExtraMap(FAILURE_STATE, errorCode, message);
    }

    /**
     * Each call returns a new mutable HashMap, so a caller can add fields without affecting other
     * results; the error code goes under the key held in ERROR_CODE, whose value is "messageType".
     */
    private static Map<String, Object> getExtraMap(int state, int errorCode, String message) {
        Map<String, Object> extraMap = new HashMap<>();
        extraMap.put(ERROR_CODE, errorCode);
        extraMap.put(MESSAGE, message);
        extraMap.put(STATE, state);
        return extraMap;
    }
}
