/*
 * getValue looks up a session field by name. It takes the current user, or else the kept session,
 * turns that into JSON and reads the named member as text.
 */
package com.meltevia.integrate.bean;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renlara.sdk.common.util.JsonUtils;
import com.renlara.sdk.overseas.user.UserManagerImpl;
import com.renlara.sdk.overseas.user.entity.UserInfo;

/**
 * What the SDK keeps about the session, read by key: the fields of the logged-in user, else of the
 * session kept from the last login (userId, gameUserId, sdkToken, account, email, accountType).
 */
public class SDKData {

    /**
     * The value as text; null for an unknown key or when no user is kept.
     */
    public String getValue(String key) {
        UserInfo user = UserManagerImpl.INSTANCE.getUserInfo();
        if (user == null) {
            user = UserManagerImpl.INSTANCE.getSession();
        }
        if (user == null || key == null) {
            return null;
        }
        // Going through JSON lets any serialised field be read by its name: "sdkToken" returns the
        // token, and a name with no match returns null.
        JsonObject fields = JsonParser.parseString(JsonUtils.toJson(user)).getAsJsonObject();
        JsonElement value = fields.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
