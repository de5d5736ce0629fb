/*
 * Shows an account settings screen. onCreate fills the cache-size and version labels and registers
 * the activity as the click listener for four rows. onClick then dispatches on the view id to open
 * one of two web pages, to clear the caches and refresh the size label, or to log out and close.
 */
package com.beldanex.league.me.activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.net.ApiUrls
import app.net.ApiClient
import app.util.CacheSizeUtils
import app.util.ToastHelper
import com.beldanex.league.R
import com.beldanex.league.base.BaseActivity
import com.beldanex.league.session.SessionManager
import com.beldanex.league.web.WebActivity

/**
 * 账户设置Activity
 */
class AccountSettingActivity : BaseActivity(), View.OnClickListener {
    /**
     * Looks up this app's own package with flags 0. If the lookup throws NameNotFoundException,
     * the stack trace is printed and the empty string is returned.
     */
    fun getVersionName(context: Context): String {
        var versionName = ""
        val packageManager = context.packageManager
        val packageInfo: PackageInfo?
        try {
            packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            versionName = packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return versionName
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.see_user_agreement_layout -> {
                val url: String?
                url = ApiUrls.getSecretUrl()
                // Both page rows hand their URL to WebActivity under the extra key "url", so that
                // key has to match what WebActivity reads.
                val webIntent = Intent(this@AccountSettingActivity, WebActivity::class.java)
                webIntent.putExtra("url", url)
                startActivity(webIntent)
            }
            R.id.see_privacy_policy_layout -> {
                val url = ApiUrls.getRegisterUrl()
                val webIntent = Intent(this@AccountSettingActivity, WebActivity::class.java)
                webIntent.putExtra("url", url)
                startActivity(webIntent)
            }
            R.id.linear_clear_cache -> {
                // The internal cache is always deleted. The external cache and the API cache root
                // are deleted only while external storage reports MEDIA_MOUNTED.
                CacheSizeUtils.deleteRecursive(cacheDir)
                if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                    CacheSizeUtils.deleteRecursive(externalCacheDir)
                    // 删除 api 级别的缓存
                    CacheSizeUtils.deleteRecursive(ApiClient.cacheRootFile)
                }
                val textViewCache = findViewById<TextView>(R.id.text_view_cache)
                // The size is recomputed after deletion so the label shows what is left, not the
                // value computed in onCreate.
                textViewCache.text = CacheSizeUtils.getCacheSize(this@AccountSettingActivity)
                ToastHelper.show(R.string.clear_cache_successfully, true)
            }
            R.id.text_view_exit -> {
                // When nobody is logged in, the tap does nothing and the screen stays open.
                // Otherwise the session is ended before finish().
                if (SessionManager.manager.isLoggedIn) {
                    SessionManager.manager.logout(true, true)
                    finish()
                }
            }
            else -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.activity_account_setting)
        setTitle(R.string.account_setting)
        val cacheSize = CacheSizeUtils.getCacheSize(this)
        val textViewCache = findViewById<TextView>(R.id.text_view_cache)
        textViewCache.text = cacheSize
        val linearLayout = findViewById<LinearLayout>(R.id.linear_clear_cache)
        linearLayout?.setOnClickListener(this)

        val textViewExit = findViewById<TextView>(R.id.text_view_exit)
        textViewExit?.setOnClickListener(this)

        findViewById<LinearLayout>(R.id.see_user_agreement_layout).setOnClickListener(this)

        findViewById<LinearLayout>(R.id.see_privacy_policy_layout).setOnClickListener(this)

        val textViewCode = findViewById<TextView>(R.id.text_view_build_code)
        textViewCode?.text = getVersionName(this)
    }
}
