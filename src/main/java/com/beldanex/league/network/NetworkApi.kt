/*
 * Groups HTTP endpoint constants into nested objects read as NetworkApi.Common.X,
 * NetworkApi.League.X or NetworkApi.WebPageUrl.X, with no instance of the outer class needed.
 * Common and League hold paths relative to a host the caller supplies, while WebPageUrl holds
 * complete page addresses. Paths ending in a slash are prefixes that expect an identifier or
 * suffix appended.
 */
package com.beldanex.league.network

class NetworkApi {

    /**
     * USER_INFO_API and UPDATE_USER_INFO_API share the path /api/user, so code keyed on the path
     * alone cannot tell a fetch from an update; ORDER_DETAIL_API ends in a slash for an appended
     * value.
     */
    object Common {
        // 登录API
        const val LOGIN_API = "/api/auth"

        // 分享码上传
        const val REPORT_CHANNEL_API = "/api/user/report_user_channel"

        // 发送短信API
        const val SEND_SMS_API = "/api/util/vcode"

        // 绑定手机号码API
        const val BIND_PHONE_API = "/api/user/bind_phone"

        // 获取配置API
        const val CONFIG_API = "/api/conf"

        // 微信是否绑定
        const val hadBindWX = "/api/user/openid"


        // 个人信息
        const val USER_INFO_API = "/api/user"

        // banner
        const val BANNER = "/api/banner"

        // 更新用户信息
        const val UPDATE_USER_INFO_API = "/api/user"

        // 关注教练列表
        const val FOLLOW_COACH_LIST_API = "/api/user/coach_follow"


        // 用户订单列表
        const val ORDER_LIST_API = "/api/user/order_ls"

        // 订单详情
        const val ORDER_DETAIL_API = "/api/order/"

        // 上传文件
        const val UPLOAD_API = "/api/file"
    }

    object League {
        //Home
        const val HOME_CARD = "/api/curriculum/experiece_detail"
        const val GIFT_PACKGE = "/api/order/draw_gift_package"
        const val IS_NEW_USER = "/api/order/is_darw_gift"

        //TASK
        const val TASK_LIST = "/api/user/get_mission_list"
        const val REPORT_TASK_FINISh = "/api/user/finish_video_mission"

        //PROCESS
        const val PLAN_LIST = "/api/user/process_list"

        //SCHEDULE
        const val SCHEDULE_LIST = "/api/course/course_list"

        //COURSE LIST
        const val COURSE_LIST = "/api/course/course_type_list"
        /**
         * This name begins with Ç, not C, so references must use that exact character.
         */
        const val ÇOURSE_DETAIL = "/api/course/course_detail/"
        const val COURSE_TYPE_DETAIL = "/api/course/course_type_detail/"

        //EXCHAGE CODE
        const val EXCHAGE_CODE = "/api/order/craete_exchange"
        const val EXCHANGE_HIS = "/api/order/exchange_history_list"

        //PROFILE
        const val ABOUT_TIATACC = "/api/banner/about_tictac"
        const val PROFILE_SETTING = "/api/user/settings"
        const val MY_ORDER = "/api/order/order_ls"
        const val MEMBER_STATUS = "/api/user/get_account_info"
        const val WX_OFFICIAL_ID = "/api/user/get_customer_contact"
        const val FEEDBACK = "/api/user/user_feedback"
        const val sendStartLog = "/api/curriculum/report"

        const val COMMENT_COACH = "/api/curriculum/user_review"

        /**
         * Same prefix as HOME_CARD, sendStartLog and COMMENT_COACH; the trailing slash leaves room
         * for a suffix.
         */
        const val ORDER = "/api/curriculum/"


        const val PACKAGE_LIST = "/api/course/course_pack_list"
        const val PURCHASE = "/api/order"

    }

    /**
     * Absolute URLs, used as they are rather than joined to a host.
     */
    object WebPageUrl{
        val LEAGUE_SHRE = "http://web.example/app_share/"
        const val PRIVACY_POLICY = "http://web.example/app/privacy.htm"
        const val REGISTER_TERMS = "http://web.example/app/register.htm"
    }

}
