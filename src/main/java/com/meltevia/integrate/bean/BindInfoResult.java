/*
 * A snapshot of one BindInfo: the constructor copies its type, third-party id, third-party name
 * and bind time into public fields, and toJsonString serialises them for the game.
 */
package com.meltevia.integrate.bean;

import com.renlara.sdk.common.util.JsonUtils;
import com.renlara.sdk.overseas.user.entity.BindInfo;

/**
 * One third-party identity bound to the account.
 */
public class BindInfoResult {
    /**
     * The bind type the game passed.
     */
    public int type;
    public String thirdId;
    public String thirdName;
    /**
     * Seconds since 1970.
     */
    public long bindTime;

    public BindInfoResult(BindInfo info) {
        type = info.getType();
        thirdId = info.getThirdId();
        thirdName = info.getThirdName();
        bindTime = info.getBindTime();
    }

    public String toJsonString() {
        return JsonUtils.toJson(this);
    }
}
