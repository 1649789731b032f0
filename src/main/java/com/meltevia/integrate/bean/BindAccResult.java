/*
 * Copies the user id, bind type and third-party id from a BindInfo into public fields, so
 * toJsonString can hand the bind or unbind outcome to the game as JSON.
 */
package com.meltevia.integrate.bean;

import com.renlara.sdk.common.util.JsonUtils;
import com.renlara.sdk.overseas.user.entity.BindInfo;

/**
 * The outcome of binding or unbinding a third-party identity: the account and the identity of
 * the binding made or removed.
 */
public class BindAccResult {
    public int userId;
    public int type;
    public String thirdId;

    public BindAccResult(BindInfo info) {
        userId = info.getUserId();
        type = info.getType();
        thirdId = info.getThirdId();
    }

    public String toJsonString() {
        return JsonUtils.toJson(this);
    }
}
