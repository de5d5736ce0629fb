/*
 * Handles taps on OperateActivity's two images. Type 0 shows the course assistant overlay for the
 * activity's contactId. Type 1 logs and reports the profile_welfare event through MobclickAgent,
 * then opens CheckRedemptionCodeActivity.
 */
package com.beldanex.league.me.activity

import android.content.Intent
import android.util.Log
import android.view.View
import com.umeng.analytics.MobclickAgent
import com.beldanex.league.base.FitApplication
import com.beldanex.league.overlay.OverlayView
import com.beldanex.league.redemptioncode.CheckRedemptionCodeActivity

class OperateClickListener(private val type: Int, private val activity: OperateActivity)
    : View.OnClickListener{

    override fun onClick(v: View?) {

        when (type) {
            // 添加课程助手。
            0 -> {
                // contactId is read on each tap, not when the listener is built.
                OverlayView.showCourseAssistant(activity, activity.contactId, true, "我的-运营", "添加课程助手")
            }
            1 -> {
                // 兑换码。
                var eventName = "profile_welfare"
                Log.w("fit", "Log envent  key = $eventName")
                MobclickAgent.onEvent(FitApplication.appContext, eventName)
                val intent = Intent(activity, CheckRedemptionCodeActivity::class.java)
                activity.startActivity(intent)
            }
        }
    }

}
