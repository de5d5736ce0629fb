/*
 * Caches device and app facts in process-wide fields filled by init: the User-Agent, the installed
 * version code, the screen size and a manifest meta-data channel. Readers see the defaults, or an
 * unset ua, until init has run.
 */
package com.beldanex.league.utils

import android.content.Context
import android.content.pm.PackageManager
import android.webkit.WebSettings

object SysUtils {
    lateinit var ua: String
    var versionCode = 0
    var umengChannel = ""
    var screenWidth = 0
    var screenHeight = 0

    fun init(context: Context) {
        // Init User-Agent
        ua = "Android_" + WebSettings.getDefaultUserAgent(context)
        // Init version code
        val pm = context.packageManager
        try {
            // If the package lookup fails, the stack trace is printed and versionCode stays 0.
            versionCode = pm.getPackageInfo(context.packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // Init screen width && height
        val dm = context.resources.displayMetrics
        val width = dm.widthPixels
        val height = dm.heightPixels
        // Width is always the shorter side and height the longer, so a 2400x1080 landscape reading
        // stores 1080 and 2400 regardless of orientation.
        screenWidth = if (width > height) height else width
        screenHeight = if (width > height) width else height
        // Umeng 渠道信息
        umengChannel = LangUtils.getAppMetaData(context, "UMENG_CHANNEL")
    }
}
