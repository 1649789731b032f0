/*
 * Wraps one shared Gson instance, which BaseRequest's network threads and RData's upload thread
 * both use. The Type overload reads generic targets, such as BaseRequest's result type, that a
 * Class cannot express.
 */
package com.renlara.sdk.common.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    /**
     * An empty or null text gives an empty map.
     */
    public static Map<String, Object> getMap(String json) {
        // The anonymous TypeToken captures Map<String,Object>. Numbers come back as Double, so
        // {"a":1} gives 1.0, and malformed text throws.
        Map<String, Object> map = GSON.fromJson(json, new TypeToken<Map<String, Object>>() {
        }.getType());
        return map == null ? new HashMap<>() : map;
    }
}
