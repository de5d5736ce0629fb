package app.net

import app.common2.AppConfig

/**
 * Each address is built once, when the object is first used, from the web host at that moment, so
 * a later change to the host is not picked up.
 */
object ApiUrls {
    /**
     * 注册协议地址
     */
    val registerUrl: String = AppConfig.ApiConfig.webHost + "/tt_app/tictacc_register.htm"

    /**
     * 隐私协议地址
     */
    val secretUrl: String = AppConfig.ApiConfig.webHost + "/tt_app/tictacc_secret.htm"

    /**
     * 会员购买页面
     */
    val vipPayUrl: String = AppConfig.ApiConfig.webHost + "/tt_app/tt_vippay_Android.html"

    /**
     * 关于我们 tictacc_know_us
     */
    @JvmField
    val knowUsUrl: String = AppConfig.ApiConfig.webHost + "/tictacc_know_us/index.html"

    /**
     * 分享页面
     */
    val shareUrl = AppConfig.ApiConfig.webHost + "/tictacc_share/"

    /**
     * 邀请页面
     */
    val invitedUrl: String = AppConfig.ApiConfig.webHost + "/tt_invited/invited.html?token="

    /**
     * 说明页面
     */
    val explainUrl: String = AppConfig.ApiConfig.webHost + "/tt_explain/index.html?isvip="

    /**
     * 客服页面 (no path for it is named anywhere, so the web host's own page)
     */
    val customerServiceUrl: String = AppConfig.ApiConfig.webHost


    val sensorUrl: String = "http://sensor-api.analytics.example/sa?project=" + "production"

    // the names the callers use for these addresses
    val ServerConfig get() = this
    @JvmName("registerUrlOf") fun getRegisterUrl() = registerUrl
    @JvmName("secretUrlOf") fun getSecretUrl() = secretUrl
    @JvmName("explainUrlOf") fun getExplainUrl() = explainUrl
}
