/*
 * Builds purchase parameters from the engine's pay call, setting only the product id and carrying
 * the pay URL as the game extension field.
 */
package com.meltevia.sdk;

import com.renlara.sdk.overseas.pay.entity.PurchaseParams;

/**
 * Turns the engine's pay call into the SDK's purchase parameters.
 */
public class ParsePayParams {

    public static PurchaseParams parse(String productId, String payUrl) {
        PurchaseParams params = new PurchaseParams();
        params.setProductId(productId);
        params.setGameExt(payUrl);
        return params;
    }
}
