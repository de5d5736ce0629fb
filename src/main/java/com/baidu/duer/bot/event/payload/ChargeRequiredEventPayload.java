/*
 * Holds the data a bot sends when it asks for a payment: the amount and note to authorize, the
 * seller's order fields and a package name. The no-arg constructors build the whole nested tree,
 * so a new payload already has non-null chargeBaiduPay, authorizeAttributes, sellerOrderAttributes
 * and authorizationAmount, and only the strings start null. BotSdk.requireCharge(payload) reads
 * these nested fields after checking the objects on the way down.
 */
package com.baidu.duer.bot.event.payload;

import com.baidu.duer.bot.directive.payload.AmountInfo;
import com.baidu.duer.bot.directive.payload.PayloadBase;

import java.io.Serializable;

/**
 * bot向dueros索要支付能力时的payload结构数据
 */
public class ChargeRequiredEventPayload extends PayloadBase {
    public ChargeBaiduPay chargeBaiduPay;
    /**
     * Passed by BotSdk.requireCharge(payload) as the last argument of the implementation's
     * requireCharge; the other overload passes null in that place.
     */
    public String packageName;

    public ChargeRequiredEventPayload() {
        chargeBaiduPay = new ChargeBaiduPay();
    }

    @Override
    public String toString() {
        return "ChargeRequiredEventPayload{" +
                "packageName='" + packageName + '\'' +
                ", chargeBaiduPay=" + chargeBaiduPay +
                '}';
    }

    public static class ChargeBaiduPay implements Serializable {
        public AuthorizeAttribute authorizeAttributes;
        public SellerOrderStructure sellerOrderAttributes;

        public ChargeBaiduPay() {
            authorizeAttributes = new AuthorizeAttribute();
            sellerOrderAttributes = new SellerOrderStructure();
        }

        @Override
        public String toString() {
            return "ChargeBaiduPay{" +
                    "authorizeAttributes=" + authorizeAttributes +
                    ", sellerOrderAttributes=" + sellerOrderAttributes +
                    '}';
        }
    }

    public static class AuthorizeAttribute implements Serializable {
        public AmountInfo authorizationAmount;
        /**
         * Forwarded as the note argument of the implementation's requireCharge, null included.
         */
        public String sellerAuthorizationNote;

        public AuthorizeAttribute() {
            authorizationAmount = new AmountInfo();
        }

        @Override
        public String toString() {
            return "AuthorizeAttribute{" +
                    "authorizationAmount=" + authorizationAmount +
                    ", sellerAuthorizationNote='" + sellerAuthorizationNote + '\'' +
                    '}';
        }
    }
}
