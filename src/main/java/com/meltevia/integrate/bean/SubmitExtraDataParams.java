/*
 * parse pairs an event code with the engine's raw text. It keeps that text whole as exInfo and
 * also tries to read the role fields from it.
 */
package com.meltevia.integrate.bean;

import com.renlara.sdk.common.util.JsonUtils;

/**
 * A game event: its code, the role it concerns and the engine's own data (exInfo).
 */
public class SubmitExtraDataParams {
    private int code;
    private RoleParams roleParams;
    private String exInfo;

    /**
     * data is the engine's JSON with the role fields; text that is not a JSON object leaves the role
     * empty and is kept as exInfo all the same.
     */
    public static SubmitExtraDataParams parse(int code, String data) {
        SubmitExtraDataParams params = new SubmitExtraDataParams();
        params.code = code;
        params.exInfo = data;
        // If fromJson rejects the data with a runtime exception, the role is set to null while
        // code and exInfo are kept, so parse always returns an object.
        try {
            params.roleParams = JsonUtils.fromJson(data, RoleParams.class);
        } catch (RuntimeException e) {
            params.roleParams = null;
        }
        return params;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public RoleParams getRoleParams() {
        return roleParams;
    }

    public String getExInfo() {
        return exInfo;
    }
}
