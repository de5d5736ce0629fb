/*
 * Starts login either by phone, which opens the phone page, or through WeChat, which sends an
 * authorization request when WeChat is installed. Two broadcast receivers live from onCreate to
 * onDestroy. One finishes this page together with any open phone and SMS pages. The other takes
 * the WeChat code, exchanges it for an access token, fetches the profile with that token and opens
 * the phone page carrying the profile.
 */
package com.beldanex.league.login

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import app.device.DeviceReporter
import app.net.ApiClient
import app.util.ToastHelper
import com.alibaba.fastjson.JSONObject
import com.beldanex.league.R
import com.beldanex.league.base.BaseActivity
import com.beldanex.league.base.FitApplication
import com.beldanex.league.network.EmptyModel
import com.tencent.mm.opensdk.modelmsg.SendAuth

/**
 * 登录一页面：手机号登录，或微信授权（结果由 WXEntryActivity 以 wx_login 广播发出）
 */
class PreLoginActivity : BaseActivity() {

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // the phone and code pages opened from here close with it
            (application as FitApplication).registeredActivities.mapNotNull { it.get() }.filter { it is PhoneActivity || it is SMSActivity }.forEach { it.finish() }
            finish()
        }
    }

    // WeChat's code (wx_login): its access token, then the user's WeChat profile, which the phone page takes as "dict"
    private val wxLoginReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The code extra goes into the token request as read from the broadcast.
            val params = mapOf("appid" to "YOUR_WECHAT_APP_ID", "secret" to "YOUR_WECHAT_APP_SECRET", "code" to intent?.getStringExtra("code"), "grant_type" to "authorization_code")
            ApiClient.get<EmptyModel>("https://api.weixin.qq.com/sns/oauth2/access_token", params) { _, token, _ ->
                val t = token as? JSONObject
                // Without an openid, or later without a unionid, the chain simply stops and no
                // page opens.
                if (t != null && t.containsKey("openid")) ApiClient.get<EmptyModel>("https://api.weixin.qq.com/sns/userinfo", mapOf("access_token" to t["access_token"], "openid" to t["openid"])) { _, info, _ ->
                    val profile = info as? JSONObject
                    if (profile != null && profile.containsKey("unionid")) startActivity(Intent(this@PreLoginActivity, PhoneActivity::class.java).putExtra("dict", profile.toJSONString()))
                }
            }
        }
    }

    override fun sensorTitle() = "登录一页面"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pre_login)

        findViewById<View>(R.id.pre_login_phone).setOnClickListener {
            startActivity(Intent(this, PhoneActivity::class.java))
        }
        findViewById<View>(R.id.pre_login_wechat).setOnClickListener {
            if (!DeviceReporter.wxApi.isWXAppInstalled) {
                ToastHelper.showToast(R.string.wx_not_installed, false)
            } else {
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo"
                req.state = "wx_login"
                DeviceReporter.wxApi.sendReq(req)
            }
        }
        // Registered in onCreate, so a close broadcast reaches this page even while another login
        // page is in front.
        registerReceiver(receiver, IntentFilter("cloase_login_page"))
        registerReceiver(wxLoginReceiver, IntentFilter("wx_login"))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each receiver registered in onCreate is unregistered here; leaving one registered would
        // leak it with the destroyed activity.
        unregisterReceiver(receiver)
        unregisterReceiver(wxLoginReceiver)
    }

    override fun navigationIcon(): Int {
        return R.mipmap.navi_back_arrow
    }
}
