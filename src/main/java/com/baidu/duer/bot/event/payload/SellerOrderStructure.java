/*
 * Plain holder for the seller's order fields (order id, product name and id, description and note)
 * that a charge request carries as its sellerOrderAttributes. Every field starts null.
 */
package com.baidu.duer.bot.event.payload;

import java.io.Serializable;

public class SellerOrderStructure implements Serializable {
    public String sellerOrderId;
    public String productName;
    public String productId;
    public String description;
    public String sellerNote;

    @Override
    public String toString() {
        return "SellerOrderStructure{" +
                "sellerOrderId='" + sellerOrderId + '\'' +
                ", productName='" + productName + '\'' +
                ", productId='" + productId + '\'' +
                ", description='" + description + '\'' +
                ", sellerNote='" + sellerNote + '\'' +
                '}';
    }
}
