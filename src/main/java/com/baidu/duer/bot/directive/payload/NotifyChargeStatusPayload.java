package com.baidu.duer.bot.directive.payload;

import java.io.Serializable;

/**
 * The host's report of a charge: its result, the amounts and the order numbers.
 */
public class NotifyChargeStatusPayload extends PayloadBase {
    public AuthorizationInfo authorizationDetails;
    public String baiduOrderReferenceId;
    public String message;
    public String purchaseResult;
    public String sellerOrderId;

    public static class AuthorizationInfo implements Serializable {
        public AmountInfo authorizationAmount;
        public AmountInfo capturedAmount;
        public long creationTimestamp;
    }
}
