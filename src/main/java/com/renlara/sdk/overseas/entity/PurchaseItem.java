/*
 * One product as the purchase list returns it; price and currency stay strings.
 */
package com.renlara.sdk.overseas.entity;

/**
 * A product on sale: its id, name and price.
 */
public class PurchaseItem {
    public String productId;
    public String productName;
    public String price;
    public String currency;
}
