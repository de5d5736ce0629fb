package com.beldanex.league.login

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import app.device.DeviceReporter
import app.util.ToastHelper
import com.beldanex.league.R
import com.beldanex.league.base.BaseActivity
import com.beldanex.league.base.FitApplication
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
        registerReceiver(receiver, IntentFilter("cloase_login_page"))
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(receiver)
    }

    override fun navigationIcon(): Int {
        return R.mipmap.navi_back_arrow
    }
}
