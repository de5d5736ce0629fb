package com.beldanex.league.purchase

import app.net.ApiUrls

/**
 * The agreement pages linked from the purchase page.
 */
object Constants {
    /**
     * 用户协议
     */
    val URL_PRIVATE_USER_AGREEMENT get() = ApiUrls.registerUrl

    /**
     * 隐私政策
     */
    val URL_PRIVACY_DETAIL get() = ApiUrls.secretUrl

    /**
     * 会员服务（支付）协议
     */
    val URL_USER_AGREEMENT get() = ApiUrls.vipPayUrl
}
