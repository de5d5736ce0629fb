/*
 * Activity that receives WeChat SDK callbacks: onCreate hands its intent to the shared API object,
 * which calls back onResp. onResp maps the error code and the request type to a message. It
 * broadcasts a successful login code to this app as "wx_login" and records share outcomes on the
 * stored course share data before tracking them. Finally it shows any non-empty message as a toast
 * and finishes.
 */
package com.beldanex.league.wxapi

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.device.DeviceReporter
import app.device.TagRepository
import app.log.AppTextUtil
import app.util.ShareManager
import app.util.ToastHelper
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.beldanex.league.base.FitApplication
import com.beldanex.league.model.ClickShareCourseDate

/**
 * 微信分享与登录结果回调
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The SDK reads the incoming intent and dispatches to onReq or onResp on this handler.
        DeviceReporter.wxApi.handleIntent(intent, this)
    }

    /**
     * Incoming requests are ignored.
     */
    override fun onReq(p0: BaseReq?) {

    }

    override fun onResp(data: BaseResp?) {
        // A null response returns at once, skipping the toast, tracking and finish below.
        if (data == null) return
        // Login responses always yield an empty message and so show no toast. Share responses
        // yield refused, cancelled or success text for the three listed codes, and an empty string
        // for any other code.
        val returnString = when (data.errCode) {
            BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                if (data.type == ConstantsAPI.COMMAND_SENDAUTH) "" else "分享被拒绝"
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                if (data.type == ConstantsAPI.COMMAND_SENDAUTH) "" else "分享取消"
            }
            BaseResp.ErrCode.ERR_OK -> {
                if (data.type == ConstantsAPI.COMMAND_SENDAUTH) {
                    // The cast holds only because the type was just checked as a login response.
                    val code = (data as SendAuth.Resp).code
                    //发送广播，用于登录
                    val b = Bundle()
                    b.putString("code", code)
                    val context: Context = FitApplication.getInstance()
                    val intent: Intent = AppTextUtil.newIntentAction("wx_login")
                    // Restricting the package limits delivery to this app's receivers.
                    intent.setPackage(context.packageName)
                    intent.putExtras(b)
                    context.sendBroadcast(intent)
                    ""
                } else {
                    "分享成功"
                }
            }
            else -> ""
        }
        // Outcome tracking runs only for share responses, and only when courseDate has been stored
        // beforehand.
        if (data.type != ConstantsAPI.COMMAND_SENDAUTH) {
            val shareData: ClickShareCourseDate? = TagRepository.courseDate
            if (shareData != null) {
                // Success is recognised by the substring 成功, which only the ERR_OK share message
                // contains. An unlisted error code therefore records a failure with an empty
                // cause.
                if (returnString.isNotEmpty() && returnString.contains("成功")) {
                    shareData.isShareSuccess = true
                    shareData.failureCause = ""
                } else {
                    shareData.isShareSuccess = false
                    shareData.failureCause = returnString
                }
                ShareManager.trackShare(shareData)
            }
        }
        // An empty message means no toast, as for every login response and any unlisted code.
        if (returnString.isNotEmpty()) {
            ToastHelper.show(returnString, true)
        }
        // Closing here means the activity only relays the callback and never stays on screen.
        finish()
    }
}
