/*
 * Process-wide store of device, screen, channel and app identity values that other code writes and
 * later reads, plus two pixel helpers. The lateinit fields throw if read before they are set, and
 * deviceId and mno are aliases that read and write imei and imsi.
 */
package app.util

import android.content.Context
import android.os.Build
import android.util.Log
import com.beldanex.league.base.FitApplication

/**
 * 设备信息
 */
object DeviceInfo {

    lateinit var imei: String

    var oaid = ""

    lateinit var imsi: String

    var screenWidth: Int = 0

    var screenHeight: Int = 0

    var densityDpi: Int = 0

    var cacheLimit: Int = 8//app缓存限制

    var deviceToken: String = ""//推送的token

    var loginCount = 0//登录次数

    var isFirstLaunch = false//是否首次启动

    var channel = ""

    lateinit var appName: String

    lateinit var appKey: String

    lateinit var appSecret: String

    var isDebug = false//是否测试环境

    // filled in by FitApplication at start; the requests and reports read them
    var osType = 0
    var userAgent = ""
    var sign = ""
    var osVersion = 0
    // FitApplication writes the IMEI and IMSI under these names
    var deviceId: String get() = imei; set(value) { imei = value }
    var mno: String get() = imsi; set(value) { imsi = value }
    var isp = ""
    var isSimulator = false
    var latitude = ""
    var longitude = 0
    var isExternalCache = false
    /**
     * 获取状态栏高度
     */

    fun getStatusBarHeight(context: Context): Int {
        val resourceId: Int
        var height = 0
        val resources = context.resources
        resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            height = context.resources.getDimensionPixelSize(resourceId) //根据资源ID获取响应的尺寸值
            Log.e("TAG", "---StatusBarHeight=$height")
        }
        return height
    }

    /**
     * Converts dp to pixels with the application's display density, adding 0.5 before truncating
     * positive values, then adds the status bar height; e.g. 10 dp at density 2.75 gives 28 px
     * plus the bar. Zero and negative dp pass through unscaled.
     */
    fun dpToPxWithStatusBar(context: Context, dp: Int): Int {

        val version = Build.VERSION.SDK_INT

        val appContext = FitApplication.getInstance()

        val res = appContext.resources
        val rounding = 0.5f

        // dp 转 px，再加上状态栏高度
        val scaleDp = (if (dp > 0) (dp * res.displayMetrics.density + rounding)
        else dp).toInt()

        val statusHeight = getStatusBarHeight(context)
        return (scaleDp + statusHeight)
    }
}
