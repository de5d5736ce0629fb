/*
 * Handles taps on Umeng push notifications. For each of the four click actions it logs the message
 * and hands it to the application's startSplashWithMessage. The three overrides with nullable
 * parameters first run Umeng's default behaviour through super.
 */
package app.common2

import android.content.Context
import android.util.Log

import app.log.AppTextUtil

import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.entity.UMessage
import com.beldanex.league.base.FitApplication

class PushClickHandler(private val application: FitApplication) : UmengNotificationClickHandler() {

    /**
     * Unlike the other three, this one has no super call, and its message parameter is non-null.
     */
    override fun dealWithCustomAction(context: Context, msg: UMessage) {
        Log.e("fit", "-UMLog-dealWithCustomAction-" + msg.toString())
        application.startSplashWithMessage(msg)
    }

    override fun launchApp(context: Context?, msg: UMessage?) {
        super.launchApp(context, msg)
        Log.e("fit", AppTextUtil.newBuilderString("-UMLog-launchApp-").append(msg.toString()).toString())
        application.startSplashWithMessage(msg)
    }

    override fun openActivity(context: Context?, msg: UMessage?) {
        super.openActivity(context, msg)
        Log.e("fit", AppTextUtil.newBuilderString("-UMLog-openActivity-").append(msg.toString()).toString())
        application.startSplashWithMessage(msg)
    }

    override fun openUrl(context: Context?, msg: UMessage?) {
        super.openUrl(context, msg)
        Log.e("fit", AppTextUtil.newBuilderString("-UMLog-openUrl-").append(msg.toString()).toString())
        application.startSplashWithMessage(msg)
    }
}
