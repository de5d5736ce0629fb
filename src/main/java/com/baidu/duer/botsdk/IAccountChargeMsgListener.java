package com.baidu.duer.botsdk;

import com.baidu.duer.bot.directive.payload.AmountInfo;

/**
 * What the DuerOS host tells the app about account linking, charges and purchases (messages 519,
 * 520 and 522).
 */
public interface IAccountChargeMsgListener {
    void onLinkAccountSucceed(String url, String accessToken);

    void onChargeStatusUpdated(String purchaseResult, AmountInfo authorizationAmount, AmountInfo capturedAmount,
                               long creationTimestamp, String baiduOrderReferenceId, String sellerOrderId, String message);

    void onBuyStatusUpdated(String purchaseResult, String productId, String baiduOrderReferenceId, String sellerOrderId,
                            String message);
}
