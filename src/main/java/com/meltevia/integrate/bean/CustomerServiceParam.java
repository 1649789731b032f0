/*
 * parse fills this from the engine's JSON. getType lets the caller pick which route to take, and
 * toEntity copies every field unchanged into the SDK's CustomerServiceEntity.
 */
package com.meltevia.integrate.bean;

import com.renlara.sdk.common.util.JsonUtils;
import com.renlara.sdk.overseas.entity.CustomerServiceEntity;

/**
 * Customer service as the engine's JSON asks for it: the type (0 the SDK's screen, 1 a link for
 * the game) and the player's role.
 */
public class CustomerServiceParam {
    private int type;
    private String gameZoneId;
    private String roleId;
    private String roleName;
    private int level;
    private int vipLevel;

    public static CustomerServiceParam parse(String data) {
        return JsonUtils.fromJson(data, CustomerServiceParam.class);
    }

    public int getType() {
        return type;
    }

    public CustomerServiceEntity toEntity() {
        CustomerServiceEntity entity = new CustomerServiceEntity();
        // All six fields, numbers included, are copied as they are; nothing is checked or given a
        // default here.
        entity.type = type;
        entity.gameZoneId = gameZoneId;
        entity.roleId = roleId;
        entity.roleName = roleName;
        entity.level = level;
        entity.vipLevel = vipLevel;
        return entity;
    }
}
