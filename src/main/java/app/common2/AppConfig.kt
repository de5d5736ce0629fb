package app.common2

import app.log.AppTextUtil
import com.beldanex.league.base.FitApplication
import com.umeng.analytics.MobclickAgent

import java.net.URL

object AppConfig {

    /**
     * 是否开启了debug模式
     *
     * @return true: 开启     false: 没开启
     */
    val isDebugMode: Boolean
        get() = false

    // the names the callers use for this object, the debug check and the API base address
    val ApiConfig get() = this
    val instance get() = this
    @JvmName("isDebugModeOf") fun isDebugMode() = isDebugMode
    val baseUrl get() = webUrl
    fun baseUrl() = webUrl
    @JvmName("baseUrlOf") fun getBaseUrl() = webUrl
    // the share page template the small-class screens fill with the user id
    fun shareUrl() = app.net.ApiUrls.shareUrl + "%s"
    // the exclusive-replay card's "go book" tap, counted as a Umeng event
    fun onGoBookClick() = MobclickAgent.onEvent(FitApplication.getInstance(), "go_book_click")
    fun prepareTracking() = onGoBookClick()
    // the app's own web hosts, the only ones that get the token and the WebView's bridge
    fun isOwnHost(host: String?) = host == webUrl.host || host == URL(MOBILE_HOST).host

    /**
     * socket地址
     */
    val socketUrl = "ws://chat.example:6060/newChatStatus/?user_Id="

    /**
     * 手机网页地址
     */
    private const val MOBILE_HOST = "http://m.example"
    /**
     * 网页地址
     */
    private const val WEB_HOST = "http://web.example"
    /**
     * These start with no token after "token="; setShareToken rebuilds them once a token arrives.
     */
    var courseTypeShareUrl =
        AppTextUtil.appendTwo(
            StringBuilder(),
            MOBILE_HOST,
            "/tt_share_friends/course_type.html?course_type_id=ID&token="
        )
    var courseDetailShareUrl =
        AppTextUtil.appendTwo(
            StringBuilder(),
            MOBILE_HOST,
            "/tt_share_friends/course_detail.html?course_id=ID&token="
        )
    var coachShareUrl =
        AppTextUtil.appendTwo(
            StringBuilder(),
            MOBILE_HOST,
            "/tt_share_friends/coach_info.html?coach_id=ID&token="
        )
    var groupDetailUrl = AppTextUtil.concatPlain(
        "https://m.example",
        "/tt_group/groupDetails.html?group_id=ID&token="
    )
    /**
     * 操课分享卡片
     */
    var groupShareImgUrl =
        AppTextUtil.concatPlain("https://m.example", "/tt_group/groupShareImg.html?group_id=%1\$s&token=%2\$s")

    /**
     * 社群开团
     */
    var openGroupUrl = AppTextUtil.concatPlain("https://m.example", "/tt_group/openGroup.html?group_id=%1\$s")

    /**
     * / 训练成就分享
     */
    var attainmentShareUrl = AppTextUtil.concatPlain(WEB_HOST, "/web/tt_share_attainment/index.html")
    var pageShareUrl = AppTextUtil.concatPlain(WEB_HOST, "/web/tt_share_page/index.html")

    /**
     * 课程分享地址
     */
    val coursePageShareUrl = AppTextUtil.concatPlain(WEB_HOST, "/web/tt_share_page/index.html?course_id=ID")

    /**
     * Parsed once when AppConfig first loads; a malformed host string would make that
     * initialization throw.
     */
    val webUrl = URL(webHost)

    val webHost: String
        get() = WEB_HOST

    /**
     * 设置分享token
     *
     * @param token token
     */
    fun setShareToken(token: String?) {
        // A null token leaves the three URLs unchanged. Otherwise the token and "&vCode=34" go
        // after "token="; token abc gives "...&token=abc&vCode=34".
        if (token != null) {
            courseTypeShareUrl =
                AppTextUtil.concatFour(MOBILE_HOST, "/tt_share_friends/course_type.html?course_type_id=ID&token=", token, "&vCode=34")
            courseDetailShareUrl =
                AppTextUtil.concatFour(MOBILE_HOST, "/tt_share_friends/course_detail.html?course_id=ID&token=", token, "&vCode=34")
            coachShareUrl =
                AppTextUtil.concatFour(MOBILE_HOST, "/tt_share_friends/coach_info.html?coach_id=ID&token=", token, "&vCode=34")
        }
    }

    /**
     * 操课类型
     *
     * @param type　类型
     * @return 操课类型
     */
    fun formatSeriesName(type: Int?): String {
        // null gives an empty string; unlisted codes such as 3 or 8 fall back to their digits,
        // e.g. 3 becomes "3".
        return if (type == null) {
            ""
        } else when (type) {
            1 -> "ModelFit 系列"
            2 -> "Barre 系列"
            4 -> "Yoga 系列"
            5 -> "Shape 系列"
            6 -> "24KiCK 专区"
            7 -> "阳光小学专区"
            10 -> "567GO 专区"
            else -> type.toString()
        }
    }
}
