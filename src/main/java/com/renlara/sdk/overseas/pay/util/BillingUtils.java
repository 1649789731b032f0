/*
 * Turns a PurchaseParams, an R7Purchase or a code and message into the snake_case field maps of
 * the pay flow's events. Each method reads only the getters shown and never keeps the map.
 */
package com.renlara.sdk.overseas.pay.util;

import com.renlara.sdk.overseas.pay.db.R7Purchase;
import com.renlara.sdk.overseas.pay.entity.PurchaseParams;

import java.util.HashMap;
import java.util.Map;

/**
 * The fields of the pay flow's events.
 */
public class BillingUtils {

    /**
     * A new map on each call: the purchase the game asked for and its user.
     */
    public static Map<String, Object> getEventParams(PurchaseParams params) {
        Map<String, Object> map = new HashMap<>();
        // HashMap accepts null values, so a null productId or gameUserId is stored as null.
        map.put("product_id", params.getProductId());
        map.put("user_id", params.getUserId());
        map.put("game_user_id", params.getGameUserId());
        return map;
    }

    /**
     * A new map on each call: the order and the channel's result of it.
     */
    public static Map<String, Object> getEventParams(R7Purchase purchase) {
        Map<String, Object> map = new HashMap<>();
        map.put("transaction_id", purchase.getTransactionId());
        map.put("product_id", purchase.getProductId());
        map.put("user_id", purchase.getUserId());
        map.put("channel", purchase.getChannel());
        map.put("client_pay_status", purchase.getClientPayStatus());
        return map;
    }

    /**
     * A new map on each call holding a result's code and message, for events that report an
     * outcome.
     */
    public static Map<String, Object> getMessageParams(int code, String message) {
        Map<String, Object> map = new HashMap<>();
        // The int is boxed to Integer, like user_id and channel in the other maps.
        map.put("code", code);
        map.put("message", message);
        return map;
    }
}
