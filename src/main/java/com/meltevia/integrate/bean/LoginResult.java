/*
 * Built from the SDK's UserInfo after a login: the constructor copies the ids, token, account,
 * e-mail and account type, and toJsonString gives them to the game as JSON.
 */
package com.meltevia.integrate.bean;

import com.renlara.sdk.common.util.JsonUtils;
import com.renlara.sdk.overseas.user.entity.UserInfo;

/**
 * What the game receives when a login succeeds.
 */
public class LoginResult {
    public int userId;
    public String gameUserId;
    public String token;
    public String account;
    public String email;
    /**
     * 0 an account name, 1 an e-mail address, 2 a guest of this device.
     */
    public int accountType;

    public LoginResult(UserInfo userInfo) {
        userId = userInfo.getUserId();
        gameUserId = userInfo.getGameUserId();
        // The game sees the SDK token under the name token.
        token = userInfo.getSdkToken();
        account = userInfo.getAccount();
        email = userInfo.getEmail();
        accountType = userInfo.getAccountType();
    }

    public String toJsonString() {
        return JsonUtils.toJson(this);
    }
}
