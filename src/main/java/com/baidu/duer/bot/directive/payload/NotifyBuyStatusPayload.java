/*
 * Payload carrying a purchase outcome: product id, two order ids, result text, message and the
 * related AppInfo. Its toString includes the AppInfo's own string, so the tokens inside it are
 * printed too.
 */
package com.baidu.duer.bot.directive.payload;

public class NotifyBuyStatusPayload extends PayloadBase {
    public AppInfo app;
    public String baiduOrderReferenceId;
    public String message;
    public String productId;
    public String purchaseResult;
    public String sellerOrderId;

    public String toString() {
        return "NotifyBuyStatusPayload{productId='" + this.productId + '\'' + ", baiduOrderReferenceId='" + this.baiduOrderReferenceId + '\'' + ", sellerOrderId='" + this.sellerOrderId + '\'' + ", purchaseResult='" + this.purchaseResult + '\'' + ", message='" + this.message + '\'' + ", app=" + this.app + '}';
    }
}
