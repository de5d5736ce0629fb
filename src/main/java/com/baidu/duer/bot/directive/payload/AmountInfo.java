/*
 * Serializable holder for an amount and its currency code, both kept as strings, with a toString
 * that quotes each field.
 */
package com.baidu.duer.bot.directive.payload;

import java.io.Serializable;

public class AmountInfo implements Serializable {
    public String amount;
    public String currencyCode;

    public String toString() {
        return "AmountInfo{amount='" + this.amount + '\'' + ", currencyCode='" + this.currencyCode + '\'' + '}';
    }
}
