/*
 * On tap, copies a fixed ID string to the clipboard, shows a toast built from it, and then calls
 * openWXApp on DeviceReporter.wxApi.
 */
package app.redemption

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.style.ClickableSpan
import android.view.View
import app.device.DeviceReporter
import app.util.ToastHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.beldanex.league.R
import com.beldanex.league.redemptioncode.CheckRedemptionCodeActivity

open class WechatCopySpan(val activity: CheckRedemptionCodeActivity) : ClickableSpan() {
    @SensorsDataInstrumented
    override fun onClick(view: View) {
        // The same literal is both formatted into the toast and copied below, so the two must be
        // changed together.
        ToastHelper.showToast( activity.getString(R.string.copy_wechat_text,"demo_wx01"), false)
        val clipData = ClipData.newPlainText("TT", "demo_wx01")
        (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(clipData)
        // The copy happens before the app is opened, so the text is already on the clipboard when
        // it comes to the front.
        DeviceReporter.wxApi.openWXApp()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
