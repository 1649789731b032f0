/*
 * Copies the id, name, price and currency from one PurchaseItem. The price stays text as the item
 * gives it, so no number formatting happens here.
 */
package com.meltevia.integrate.bean;

import com.renlara.sdk.overseas.entity.PurchaseItem;

/**
 * One product of the player's purchase list.
 */
public class ProductBean {
    public String productId;
    public String productName;
    public String price;
    public String currency;

    public ProductBean(PurchaseItem item) {
        productId = item.productId;
        productName = item.productName;
        price = item.price;
        currency = item.currency;
    }
}
